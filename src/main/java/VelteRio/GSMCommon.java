/*
 * Static helpers for the modem classes. split cuts a string on a one-character separator.
 * parseSMSMessage turns the '|'-delimited text returned by the native read calls into a Vector of
 * GSMMessage. The remaining methods convert between strings, two-bytes-per-char arrays and
 * lowercase hex. parseSMSMessage calls HexToBuf for content whose encoding field is 8, and
 * bufToHex and HexToBuf share the byteToHex table.
 */
package VelteRio;

import java.util.Vector;

public class GSMCommon {
    public GSMCommon() {
    }
     //按指定分隔符（如逗号）对字符串进行解析，其主要执行对照关系如下:
     //str = s1,s2,s3,s4           s1,s2,s3,s4为用分隔符进行分隔的若干子串。
     //result[0] = s1;
     //result[1] = s2;
     //result[2] = s3;
     //result[3] = s4;
    
    public static String[] split(String s, String separator) {
         // Each one-character substring of s is compared with separator, so only a one-character
         // separator can match. The text after the last separator is always added as the final
         // piece. Example: "130,131" gives {"130","131"}, and "a," gives {"a",""}.
         if (null==s || 0==s.trim().length())
             return (null);
         String result[] = null;
         String tmp [] = new String[255];
         
         int k = 0;
         int j = 0;
         
         for (int i=0; i<s.length() && k<255;i++) {
           if (separator.equals(s.substring(i,i+1))) {
               tmp[k++] = s.substring(j,i);
               j = i+1;
             }
         }
         tmp[k++] = s.substring(j,s.length());
         
         if (0 == k) {
             return (result);
         }
         
         result = new String[k];
         for (int i = 0; i < k; i++)
             result[i] = tmp[i];
         
        return result;
    }
    //存放单条短信的各字段的值，各字段用|分隔处理
    public static Vector parseSMSMessage(String smscontent) {

        // Records read as type|store|time|number|encoding|length|content and end with "||". sepOff
        // (0 to 6) names the field the next character goes to, and j to p count the characters
        // held in each buffer. Characters past a buffer's size are dropped, and '|' never enters
        // any field. Example: "1|SM|t|139|0|2|hi||" gives one message with type 1, length 2 and
        // content "hi".
        Vector AllMsg = new Vector();
        // Null input gives an empty Vector, as does any text that never closes a record.
        if (smscontent==null) {
            return AllMsg;
        }
        
        char smstype[] = new char[4];
        char storename[] = new char[10];
        char sendtime[] = new char[50];
        char number1[] = new char[30];
        char smscode[] = new char[10];
        char smslenStr[] = new char[10];
        char smscontent1[] = new char[512];

        int j = 0;
        int k = 0;
        int l = 0;
        int m = 0;
        int n = 0;
        int o = 0;
        int p = 0;
        int sepOff = 0;
        
        char sms_msg[] = smscontent.toCharArray();
        int AllSMSLen = sms_msg.length;
        
        int smslen = -1;
        for (int i=0; i<AllSMSLen;i++) {
          if (sms_msg[i] == '|') {
              if (sepOff<6) sepOff ++;
              
              // The sixth '|' ends the length field. From then on the parsed length decides where
              // content stops, so a "||" inside shorter content does not end the record. Without a
              // length, or past the 512 chars kept, the next "||" ends it.
              if (sepOff==6&&smslen==-1){
                  try {
                    smslen = Integer.parseInt(new String(smslenStr,0,o));
                  }catch(Exception e) {
                    e.printStackTrace();
                    // -2 also satisfies smslen<0 in the end test below, so a record with an
                    // unreadable length closes at the next "||".
                    smslen = -2;
                  }
              }else if(sepOff==6&&(smslen<0||p==Math.min(smslen,512))&&(i<=0||sms_msg[i-1]=='|')&&(i>=AllSMSLen-1 || sms_msg[i+1] != '|')){
                  GSMMessage gsmmsg1 = new GSMMessage();

                  // A field is copied only when its counter is above zero, so an empty field keeps
                  // the GSMMessage default of 0 or null.
                  if (j>0) {
                      try{
                        gsmmsg1.setType(Integer.parseInt(new String(smstype, 0, j)));
                      }catch(Exception e1){
                        //校验不成功，值不转换
                      }
                      j = 0;
                  }

                  if (k>0){
                      gsmmsg1.setStoreName(new String(storename,0,k));
                      k = 0;
                  }
                  
                  if (l>0){
                      gsmmsg1.setSendTime(new String(sendtime,0,l));
                      l = 0;
                  }
                  
                  if (m>0){
                      gsmmsg1.setNumber(new String(number1,0,m));
                      m = 0;
                  }

                  if (n>0) {
                      try{
                        gsmmsg1.setEncoding(Integer.parseInt(new String(smscode, 0, n)));
                      }catch(Exception e1){
                        //校验不成功，值不转换
                      }
                      n = 0;
                  }

                  // For encoding 8, this raw length is replaced below by the decoded char count.
                  if (o>0){
                      try{
                         gsmmsg1.setLength(Integer.parseInt(new String(smslenStr,0,o)));
                      }catch(Exception e1){
                         //校验不成功，值不转换
                      }
                      o = 0;
                  }

                  if (p>0) {
                      String msg1 = new String(smscontent1, 0, p);
                      
                      // Only encoding 8 changes the content: HexToBuf packs four hex digits into
                      // each char, so "00410042" becomes "AB" with length 2. Encodings 0 and 4,
                      // and any other value, keep the text as read.
                      if(gsmmsg1.getEncoding() == 0){
                          gsmmsg1.setContent(msg1);    
                      }
                      else if(gsmmsg1.getEncoding() == 4){
                          gsmmsg1.setContent(msg1);              
                      }
                      else if(gsmmsg1.getEncoding() == 8){
                          String msgc1 = HexToBuf(msg1);
                          
                          int msglen1 = 0;
                          if (msgc1!=null) msglen1=msgc1.length();
                          gsmmsg1.setContent(msgc1);
                          gsmmsg1.setLength(msglen1);
                      }
                      else{
                          gsmmsg1.setContent(msg1);
                      }
                      p = 0;
                  }

                  AllMsg.addElement(gsmmsg1);
                  
                  // Resetting sepOff and smslen sends the next character to the type field of a
                  // new record.
                  sepOff = 0;
                  smslen = -1;
              }
          }
          else if (sepOff == 0 && j < 4){
              smstype[j++] = sms_msg[i];
          }
          else if (sepOff == 1 && k < 10){
              storename[k++] = sms_msg[i];
          }
          else if (sepOff == 2 && l < 50){
              sendtime[l++] = sms_msg[i];
          }
          else if (sepOff == 3 && m < 30){
              number1[m++] = sms_msg[i];
          }
          else if (sepOff == 4 && n < 10){
              smscode[n++] = sms_msg[i];
          }
          else if (sepOff == 5 && o < 10){
              smslenStr[o++] = sms_msg[i];
          }
          else if (sepOff == 6 && p < 512){
              smscontent1[p++] = sms_msg[i];
          }
        }

       return AllMsg;
    }
    

  public static void main(String[] args) {
    GSMCommon gsmcommon = new GSMCommon();

  }
    
    /**
     * Each UTF-16 char becomes two bytes, high byte first, so "A" gives {0x00, 0x41}.
     */
    public static byte[] getUNIByteArray(String instr){
        byte[] result = null;
        
        int charlen = instr.toCharArray().length;
        int tempi,j,i;

        result = new byte[2 * charlen];
        for(j = 0,i = 0;i< charlen;i++) {
            tempi = instr.charAt(i);
            
            result[j++] = (byte)(tempi>>8&0x00FF);
            result[j++] = (byte)(tempi&0x00FF);
        }
        
        return result;
    }
    
    /**
     * Reverses getUNIByteArray. The i++ inside the loop body plus the loop's own step consume two
     * bytes per char, high byte first. The &0xFF keeps a negative low byte from setting the high
     * bits, so {0x00, 0x41} gives "A".
     */
    public static String getGBString(byte[] unibyte){
        int charlen = unibyte.length;
        char[] tochar = new char[charlen/2];
        
        int i=0;
        int j=0;
        for(i=0,j=0;i<charlen;i++) {
            tochar[j] = (char)(0xFF00&(unibyte[i++]<<8));
            tochar[j] = (char)((tochar[j]&0xFF00)|(unibyte[i]&0xFF));
            j++;
        }
        
        return new String(tochar);
    }

    public static char byteToHex[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static String  bufToHex(byte[] temp)
    {
        // Writes two digits per byte, high nibble first. The 0xf mask drops sign-extended bits, so
        // the negative byte 0xAB gives "ab".
        char ch[] = new char[2*temp.length];
        int j=0;
        for(int i=0;i<temp.length;i++)
        {
            ch[j++]=byteToHex[0xf&(temp[i]>>4)];
            ch[j++]=byteToHex[0xf&temp[i]];
        }
        return new String(ch);
    }
    
    public static String HexToBuf(String text)
    {
        // Every four hex digits become one char, with the first digit in the top nibble. count 0
        // to 3 selects the nibble, and the fourth digit advances k. Example: "0041" gives 'A'.
        int count=0;
        char[] temp=text.toCharArray();
        
        char[] result=new char[temp.length/4];
        
        for(int i=0,k=0;i<temp.length;i++)
        {
            int j=0;
            for(j=0;j<16 && temp[i]!=byteToHex[j];j++);
            if (count==0){
               result[k]=(char)((result[k]|((j<<12)&0xf000))&0xf000);
               count++;
            }
            else if (count==1){
                result[k]=(char)((result[k]|((j<<8)&0xf00))&0xff00);
                count++;
            }
            else if (count==2){
                result[k]=(char)((result[k]|((j<<4)&0xf0))&0xfff0);
                count++;
            }
            else{
                result[k]=(char)((result[k]|(j&0xf))&0xffff);
                count=0;
                k++;
            }
        }

        String s = null;
        try
        {
            s = new String(result);
        }
        catch(Exception e)
        {
            System.out.println(e.toString());
        }

        return s;   
    }
}
