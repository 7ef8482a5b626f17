/*
 * Wraps the inherited native modem calls for one port. Settings kept in fields (device, baud rate,
 * init string, charset, serial number) are passed on by overloads that leave out the device
 * argument. Setters must therefore be called before VelteRioInit(), and every later call goes to
 * whatever device is set at that moment. Read calls hand the raw text to GSMCommon.parseSMSMessage
 * and return a Vector of GSMMessage, while VelteRioPortInfos turns the port list from
 * VelteRioAutoTest into a Vector of COMInfo. The send wrappers check their input and encode the
 * text as GB2312 before the native send, and error texts from the native side are gathered in
 * ErrorMessge.
 */
package VelteRio;

import java.nio.charset.Charset;
import java.util.Vector;

public class VelteRio_2 extends GSMMultiPort {
    private String device = "COM1";
    private String baudrate = "9600";
    private String initstring = null;
    
    private boolean requestStatusReport = false;
    private String serviceCenterAddress = null;
    
    /**
     * No setter exists for swHandshake, so VelteRioInit() always passes false.
     */
    private boolean swHandshake = false;
    private String sn = null;
    private String charset = "GSM";
    private String  ErrorMessge = null;
    
    public VelteRio_2() {
    }

    public void setCharset(String charset){
        this.charset = charset;
    }
    
    public void setDevice(String device){
        this.device = device;
    }
    public void setBaudrate(String baudrate){
        this.baudrate = baudrate;
    }
    public void setInitstring(String initstring){
        this.initstring = initstring;
    }
    public void setRequestStatusReport(boolean requestStatusReport){
        this.requestStatusReport = requestStatusReport;
    }
    public void setSn(String sn) {
        this.sn = sn;    
    }
    public String getCharset(){
        return charset;
    }
    public String getDevice(){
        return device;
    }
    public String getBaudrate(){
        return baudrate;
    }
    public String getInitstring(){
        return initstring;
    }
    public boolean getRequestStatusReport(){
        return requestStatusReport;
    }
    public String getSn() {
        return sn;
    }
    public boolean VelteRioInit() {
        return VelteRioInit(this.device, this.baudrate,this.initstring,
                            this.charset,this.swHandshake,this.sn);
    }
    //解析GSMModemAutoTest返回的端口信息，格式:
    //COM1|speed||COM2|speed||...
     public Vector VelteRioPortInfos() {
        // Each "||" closes one entry; the first '|' only moves from device to speed. An entry
        // without a closing "||" is not added, and a device or speed longer than 10 characters is
        // cut. A null from VelteRioAutoTest gives an empty Vector.
        Vector AllPortInfos = new Vector();
        String  ports = VelteRioAutoTest();
        if (ports==null) return AllPortInfos;
        
        char device1[] = new char[10];
        char baud1[] = new char[10];

        int j = 0;
        int k = 0;
        
        int sepOff = 0;
        
        char portsStr[] = ports.toCharArray();
        int portsLen = portsStr.length;
        
        for (int i=0; i<portsLen;i++) {
          if (portsStr[i] == '|') {
              if (sepOff<1) sepOff ++;
             
              // Trace for "COM1|9600||": the first '|' sets sepOff to 1 but follows '1', so
              // nothing is added and "9600" goes to baud1. The next '|' follows '0' and is
              // skipped. The last '|' follows a '|' and has nothing after it, so COMInfo{COM1,
              // 9600} is added and sepOff returns to 0.
              if (sepOff==1&&(i<=0||portsStr[i-1]=='|')&&(i>=portsLen-1 || portsStr[i+1] != '|')){
                  COMInfo com1 = new COMInfo();
                  if (j>0) {
                      com1.setDevice(new String(device1, 0, j));
                      j = 0;
                  }

                  if (k>0){
                      com1.setBaudrate(new String(baud1,0,k));
                      k = 0;
                  }
                   
                  AllPortInfos.addElement(com1);
                  sepOff = 0;
              }
              
              
          } else if (sepOff == 0 && j < 10){
              device1[j++] = portsStr[i];
          }
          else if (sepOff == 1 && k < 10){
              baud1[k++] = portsStr[i];
          }
        }

       return AllPortInfos;
    }
    
    public String VelteRioGetSnInfo(){
        return VelteRioGetSnInfo(this.device,this.baudrate);
    }
    
    public String VelteRioCommand(String cmdstr,String resp){
        return VelteRioCommand(this.device,cmdstr,resp);
    }
    
    public boolean VelteRioSMSsend(String serviceCenterAddress, int encoding, String smscontent,
                                       String phonenumber, boolean requestStatusReport){
       // Null or blank text or number returns false without any native call.
       if (smscontent==null||smscontent.trim().length()==0
           || phonenumber==null||phonenumber.trim().length()==0)
           return false;

       isAscii(smscontent,phonenumber);
          
       // The text goes as GB2312 bytes, whatever the platform's default charset; encoding is passed
       // on separately and does not change these bytes.
       byte text[] = smscontent.getBytes(Charset.forName("GB2312"));
       
       return VelteRioSMSsend(this.device, serviceCenterAddress,encoding,text, phonenumber, requestStatusReport);
    }

    public int VelteRioSMSsendEx(String serviceCenterAddress, int encoding, String smscontent,
                                       String phonenumber, boolean requestStatusReport){
        // Same checks as VelteRioSMSsend, but rejected input returns -1 here.
        if (smscontent==null||smscontent.trim().length()==0
            || phonenumber==null||phonenumber.trim().length()==0)
            return -1;
        
        isAscii(smscontent,phonenumber);
        
        byte text[] = smscontent.getBytes(Charset.forName("GB2312"));
        
        return VelteRioSMSsendEx(this.device, serviceCenterAddress,encoding,text, phonenumber, requestStatusReport);
    }    
    
    public Vector VelteRioSMSReadAll(int selectOper){
        // A null from the native read gives an empty Vector, because parseSMSMessage returns one
        // for null.
        return GSMCommon.parseSMSMessage(VelteRioSMSReadAll(this.device, selectOper));
    }

    public Vector VelteRioSMSReadAllEx(int selectOper){
        return GSMCommon.parseSMSMessage(VelteRioSMSReadAllEx(this.device,selectOper));
    }
    
    public String VelteRioGetErrorMsg(){
        // The first non-blank result is stored, and each later call appends a space and the new
        // native message. Reading "E1" and then "E2" therefore returns "E1 E2", and no shown code
        // resets the field.
        if (ErrorMessge==null||ErrorMessge.trim().length()<=0){
            ErrorMessge = VelteRioGetErrorMsg(this.device);
        }else{
            ErrorMessge = ErrorMessge + " " + VelteRioGetErrorMsg(this.device);
        }
        return ErrorMessge;
    }

    public boolean VelteRioIsConn(){
        return VelteRioIsConn(this.device);
    }

    public void VelteRioRelease(){
        VelteRioRelease(this.device);
    }

    private boolean isAscii(String str,String destNumber){
        // Returns true only when every char is at most 127; null gives false and an empty string
        // gives true. destNumber is not read.
        if(str==null)return false;
        boolean result = true;
        for (int i=0; i<str.length(); i++){
            if (str.charAt(i) > 127) {
                result = false;
                break;
            }
        }
        return result;
    }

    //检查发往联通号码的字符串中是否包含可引起号码串改@xxxx的特殊字符。
    private String sys_liantong_specialchar = "@";
    private String sys_liantong_num = "130,131,132,133";
    /**
     * Returns the index in str of the first listed special char found, checked in list order, but
     * only when dest_num starts with one of the prefixes in sys_liantong_num; otherwise it returns
     * -1. Example: str "a@b" gives 1 with dest_num "1301234" and -1 with "1391234".
     */
    private int FindSpecial(String str,String dest_num){
        String  [] specialchars = GSMCommon.split(sys_liantong_specialchar,",");
        String  [] numstrs = GSMCommon.split(sys_liantong_num,",");

        // split returns null for a blank list, so an empty setting also yields -1.
        if (str==null||specialchars==null||numstrs==null||dest_num==null) return -1;
        
        int result = -1;

        boolean isliantong = false;
        for(int i=0;i<numstrs.length;i++){
            if (dest_num.startsWith(numstrs[i])){
                isliantong = true;
                break;
            }
        }

        if (isliantong){
            for(int j=0;j<specialchars.length;j++){
                result = str.indexOf(specialchars[j]);
                if (result!=-1){
                    break;
                }
            }
        }

        return result;
    }
    
    public static String getVertion(){
        return GSMMultiPort.Version;
    }
    
    public static void main(String[] args) {
        VelteRio_2 velterio1 = new VelteRio_2();
    }    
}
