/*
 * Declares the Java side of the native library GSMMultiPortForJ, which the static block loads when
 * the class is initialised. Every modem call here is native and names its port by a device string
 * such as "COM1". The constants supply the encoding and read-mode numbers passed to those calls.
 * main runs one session in order: VelteRioGetSnInfo, VelteRioInit, a VelteRioIsConn check with
 * re-init, VelteRioSMSsend, VelteRioSMSReadAll and VelteRioRelease, reading VelteRioGetErrorMsg
 * after each failure.
 */
package VelteRio;

public class GSMMultiPort {

    /**
     * main treats false as a failed connection and reads the reason with
     * VelteRioGetErrorMsg(device).
     */
    public native boolean VelteRioInit(String device, String baudrate, String initstring,
                                   String charset,boolean swHandshake, String sn);
    //返回端口信息，格式:COM1|speed||COM2|speed||...
    public static native String VelteRioAutoTest();
    public native String VelteRioGetSnInfo(String device, String baudrate);
    public native String VelteRioCommand(String device,String cmdstr, String resp);

    public native boolean VelteRioSMSsend(String device,String serviceCenterAddress, int encoding, byte[] text,
                                           String phonenumber,boolean requestStatusReport);

    /**
     * Takes the same arguments as VelteRioSMSsend but returns an int. VelteRio_2 returns -1 for
     * rejected input without calling it.
     */
    public native int VelteRioSMSsendEx(String device, String serviceCenterAddress, int encoding, byte[] text,
                                        String phonenumber, boolean requestStatusReport);

    /**
     * Both read calls return raw text that VelteRio_2 hands to GSMCommon.parseSMSMessage; main
     * treats null as a failure.
     */
    public native String VelteRioSMSReadAll(String device,int selectOper);
    public native String VelteRioSMSReadAllEx(String device,int selectOper);


    public native String VelteRioGetErrorMsg(String device);
    public native boolean VelteRioIsConn(String device);
    public native void VelteRioRelease(String device);

    public static int ENCodeing_US         = 0;
    public static int ENCodeing_BINARY     = 4;
    public static int ENCodeing_GB2312     = 8;
    public static int ENCodeing_RESERVE    = 12;
    /**
     * selectOper values for the ReadAll calls; main passes ReadSMS_ALL_READ_ONLY.
     */
    public static int ReadSMS_ALL_DELETE   = 0;
    public static int ReadSMS_ALL_READ_ONLY = 1;

    static{
       //加载本地库GSMMultiPortForJ
       System.loadLibrary("GSMMultiPortForJ");
    }

    /**
     * VelteRio_2.getVertion returns this value.
     */
    public static String Version = "2.0";
    
  
    public GSMMultiPort() {
    }
     
    public static void main(String[] args) {
      GSMMultiPort multiModem1 = new GSMMultiPort();
      String device = "COM1";
      String baud = "9600";

      String sninfo = multiModem1.VelteRioGetSnInfo(device,baud);
      if (sninfo==null) {
          System.out.println("VelteRioGetSnInfo: connect failed! Error=" + multiModem1.VelteRioGetErrorMsg(device));
          return ;
      }else{
          System.out.println("VelteRioGetSnInfo="+ sninfo);
      }
      
      String Sn = "XXXX-XXXX-XXXX-XXXX";
      String text1 = "HELLO!邮件与短信服务完美结合!";
      String sendnum = "13900000000";

      GSMCommon.getUNIByteArray(text1);
      // The try is needed because getBytes("GB2312") throws the checked
      // UnsupportedEncodingException.
      try {
         System.out.println("VelteRioInit:connecting ... ...");
         if (!multiModem1.VelteRioInit(device,baud,null,"GSM",false,Sn)){
             System.out.println("VelteRioInit: connect failed! Error=" + multiModem1.VelteRioGetErrorMsg(device));
             return ;
         }
         // count starts at 1, so the loop body runs once. The continue after a failed re-init
         // skips the send and read and leaves the loop.
         int count = 1;
         while(count>0){
             count --;             
             if (!multiModem1.VelteRioIsConn(device)){
                boolean conned = multiModem1.VelteRioInit(device, baud, null,null,false,Sn);
                if (!conned){
                    System.out.println("VelteRioInit: connect failed! Error=" + multiModem1.VelteRioGetErrorMsg(device));
                    continue;
                }
             }

             System.out.println("VelteRioSMSsend：Send sms through modem, .........");
             // The text goes as GB2312 bytes, together with ENCodeing_GB2312 (8).
             if (multiModem1.VelteRioSMSsend(device,null, ENCodeing_GB2312, text1.getBytes("GB2312"), sendnum, false)){
                 System.out.println("VelteRioSMSsend: Success!" );
             }else{
                 System.out.println("VelteRioSMSsend: failed! ERROR=" + multiModem1.VelteRioGetErrorMsg(device));
             }
             
             System.out.println("VelteRioSMSReadAll：Recieve ......................" );
             String allmsg = multiModem1.VelteRioSMSReadAll(device, ReadSMS_ALL_READ_ONLY);
             System.out.println("allmsg = " + allmsg);
             System.out.println("text   = " + GSMCommon.HexToBuf("4e2d65876d4b8bd50021"));
             if (allmsg==null){
                 System.out.println("VelteRioSMSstore: ERROR = "+multiModem1.VelteRioGetErrorMsg(device));
             }             
         }

         multiModem1.VelteRioRelease(device);
      } catch (Exception e) {
         e.printStackTrace();
      }
    }    
}
