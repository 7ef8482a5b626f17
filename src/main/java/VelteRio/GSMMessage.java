/*
 * Holds the fields of one SMS record, which GSMCommon.parseSMSMessage fills through the setters
 * from the '|'-separated text read from the modem. Numeric fields default to 0 and text fields to
 * null.
 */
package VelteRio;

public class GSMMessage {
    private int Type = 0;
    private String StoreName = null;
    private String SendTime = null;
    private String Number = null;
    /**
     * parseSMSMessage compares this with 8, the value of GSMMultiPort.ENCodeing_GB2312, to decide
     * whether Content is hex that must be decoded.
     */
    private int Encoding = 0;
    /**
     * For encoding 8, parseSMSMessage sets this to the decoded char count rather than the raw
     * length field.
     */
    private int Length = 0;
    private String Content = null;
    
    public GSMMessage() {
    }
    /**
     * Each number is parsed in its own try block. A bad or null Type therefore leaves 0 without
     * stopping Length and Encoding from being read, and the strings are stored as given.
     */
    public GSMMessage(String Type,String StoreName,String SendTime,String Number,String Encoding,String Length,String Content){
        try{
           this.Type = Integer.parseInt(Type);
        }catch(Exception e){
           //校验不成功，值不转换
        }
        
        try{
           this.Length = Integer.parseInt(Length);
        }catch(Exception e){
           //校验不成功，值不转换
        }
        try{
           this.Encoding = Integer.parseInt(Encoding);
         }catch(Exception e){
           //校验不成功，值不转换
        }

        this.StoreName = StoreName;
        this.Number = Number;
        this.Content = Content;
        this.SendTime = SendTime;
    }

    public GSMMessage(int Type,String StoreName,String SendTime,String Number,
                      int Encoding,int Length,String Content){
        this.StoreName = StoreName;
        this.Number = Number;
        this.Content = Content;
        this.SendTime = SendTime;
        this.Type = Type;
        this.Encoding = Encoding;
        this.Length = Length;
    }
    public static void main(String[] args){
       GSMMessage gsmMessage = new GSMMessage();
    }    
    public void setType(int Type){
        this.Type = Type;
    }
    public int getType(){
        return Type;
    }
    public void setStoreName(String StoreName){
        this.StoreName = StoreName;
    }
    public String getStoreName(){
        return StoreName;
    }
    public void setSendTime(String SendTime){
        this.SendTime = SendTime;
    }
    public String getSendTime(){
        return SendTime;
    }
    public void setNumber(String Number){
        this.Number = Number;
    }
    public String getNumber(){
        return Number;
    }
    public void setEncoding(int Encoding){
        this.Encoding = Encoding;
    }
    public int getEncoding(){
        return Encoding;
    }
    public void setLength(int Length){
        this.Length = Length;
    }
    public int getLength(){
        return Length;
    }
    public void setContent(String Content){
        this.Content = Content;
    }
    public String getContent(){
        return Content;
    }
}
