/*
 * Exercises VelteRio_2, the per-port modem handle, and the GSMMultiPort demo end to end: port
 * listing, connecting at a device and speed, raw commands, and sending and reading back stored
 * messages. A handle is given a device and baud rate, VelteRioInit opens it, and commands, sends
 * and reads only work on an open handle until VelteRioRelease closes it. Sent messages stay in the
 * modem between calls, so reading with ReadSMS_ALL_DELETE is what clears them.
 */
package VelteRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Test;

/**
 * Runs against the stand-in library of stubs/, with the modems that the pom's surefire setting
 * lists: COM1 at 9600 and COM3 at 115200. Each test leaves a modem released and its memory empty.
 */
public class GSMMultiPortTest {

    /**
     * Only configures the handle; the caller must still call VelteRioInit before using it.
     */
    private static VelteRio_2 modemOn(String device, String baudrate) {
        VelteRio_2 modem = new VelteRio_2();
        modem.setDevice(device);
        modem.setBaudrate(baudrate);
        return modem;
    }

    @Test
    public void demoSendsAndReadsBack() throws Exception {
        // main prints to System.out, so the output is captured as UTF-8, and the real stream is
        // restored in finally even if main throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            GSMMultiPort.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String out = printed.toString("UTF-8");
        assertTrue(out, out.contains("VelteRioSMSsend: Success!"));
        // The (?s) flag lets .* span lines; the pattern needs a listing with type 3, store SM, any
        // send time, number 13900000000 and encoding 8.
        assertTrue(out, out.matches("(?s).*allmsg = 3\\|SM\\|[^|]+\\|13900000000\\|8\\|.*"));
        assertTrue(out, out.contains("text   = 中文测试!"));

        // The demo leaves its sent message on COM1; reading it with delete both checks its text
        // and empties that store.
        VelteRio_2 modem = modemOn("COM1", "9600");
        assertTrue(modem.VelteRioInit());
        Vector sent = modem.VelteRioSMSReadAll(GSMMultiPort.ReadSMS_ALL_DELETE);
        assertEquals("HELLO!邮件与短信服务完美结合!", ((GSMMessage) sent.get(0)).getContent());
        modem.VelteRioRelease();
    }

    @Test
    public void portInfosListTheModems() {
        // No Init is needed to list ports; the list follows the modem order, COM1 first.
        Vector ports = new VelteRio_2().VelteRioPortInfos();
        assertEquals(2, ports.size());
        assertEquals("COM1", ((COMInfo) ports.get(0)).getDevice());
        assertEquals("9600", ((COMInfo) ports.get(0)).getBaudrate());
        assertEquals("COM3", ((COMInfo) ports.get(1)).getDevice());
        assertEquals("115200", ((COMInfo) ports.get(1)).getBaudrate());
    }

    @Test
    public void connectsOnlyWhereAModemAnswersAtItsSpeed() {
        VelteRio_2 modem = new VelteRio_2();
        // A handle with nothing set still finds the COM1 modem; VelteRioIsConn turns true only
        // after Init and false again after Release.
        assertTrue(modem.VelteRioGetSnInfo().contains("COM1"));
        assertFalse(modem.VelteRioIsConn());
        assertTrue(modem.VelteRioInit());
        assertTrue(modem.VelteRioIsConn());
        modem.VelteRioRelease();
        assertFalse(modem.VelteRioIsConn());

        // The same device at 115200 gets no answer, so serial info is null and Init fails: the
        // speed must match the modem's.
        modem.setBaudrate("115200");
        assertNull(modem.VelteRioGetSnInfo());
        assertFalse(modem.VelteRioInit());

        // COM2 has no modem. Each read of the error text gives the same message again joined by a
        // space, so errors pile up rather than being cleared when read.
        VelteRio_2 none = modemOn("COM2", "9600");
        assertFalse(none.VelteRioInit());
        String first = none.VelteRioGetErrorMsg();
        assertTrue(first, first.contains("COM2"));
        assertEquals(first + " " + first, none.VelteRioGetErrorMsg());
    }

    @Test
    public void commandAnswersOkOnlyToAT() {
        VelteRio_2 modem = modemOn("COM3", "115200");
        // A command returns null before Init; after Init the reply contains "OK", and an unknown
        // command returns null.
        assertNull(modem.VelteRioCommand("AT", "OK"));
        assertTrue(modem.VelteRioInit());
        assertTrue(modem.VelteRioCommand("AT+CSQ", "OK").contains("OK"));
        assertNull(modem.VelteRioCommand("HELLO", "OK"));
        modem.VelteRioRelease();
    }

    @Test
    public void sentMessagesAreReadBack() {
        VelteRio_2 modem = modemOn("COM3", "115200");
        assertTrue(modem.VelteRioInit());
        // Sending is refused for whitespace-only text, and VelteRioSMSsendEx returns -1 for an
        // empty number.
        assertTrue(modem.VelteRioSMSsend(null, GSMMultiPort.ENCodeing_GB2312, "中文测试!", "13900000000", false));
        assertTrue(modem.VelteRioSMSsend(null, GSMMultiPort.ENCodeing_US, "HELLO", "13811112222", false));
        assertFalse(modem.VelteRioSMSsend(null, GSMMultiPort.ENCodeing_US, " ", "13811112222", false));
        assertEquals(-1, modem.VelteRioSMSsendEx(null, GSMMultiPort.ENCodeing_US, "HELLO", "", false));

        // A read-only read keeps the messages and returns them in send order; GB2312 text is
        // stored with type 3, encoding 8 and a length of 5 characters, US text with encoding 0.
        Vector kept = modem.VelteRioSMSReadAll(GSMMultiPort.ReadSMS_ALL_READ_ONLY);
        assertEquals(2, kept.size());
        GSMMessage chinese = (GSMMessage) kept.get(0);
        assertEquals(3, chinese.getType());
        assertTrue(chinese.getSendTime().matches("\\d\\d/\\d\\d/\\d\\d,\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("13900000000", chinese.getNumber());
        assertEquals(8, chinese.getEncoding());
        assertEquals("中文测试!", chinese.getContent());
        assertEquals(5, chinese.getLength());
        GSMMessage plain = (GSMMessage) kept.get(1);
        assertEquals("13811112222", plain.getNumber());
        assertEquals(0, plain.getEncoding());
        assertEquals("HELLO", plain.getContent());

        // Reading with delete still returns both messages, and the read-only call after it
        // confirms the store is empty.
        assertEquals(2, modem.VelteRioSMSReadAll(GSMMultiPort.ReadSMS_ALL_DELETE).size());
        assertTrue(modem.VelteRioSMSReadAll(GSMMultiPort.ReadSMS_ALL_READ_ONLY).isEmpty());
        modem.VelteRioRelease();
    }

    @Test
    public void sendExCountsReferencesAndReadAllExReadsThem() {
        VelteRio_2 modem = modemOn("COM3", "115200");
        assertTrue(modem.VelteRioInit());
        // VelteRioSMSsendEx returns a positive reference that grows by one with each send.
        int first = modem.VelteRioSMSsendEx(null, GSMMultiPort.ENCodeing_US, "ONE", "13900000000", false);
        assertTrue(first > 0);
        assertEquals(first + 1, modem.VelteRioSMSsendEx(null, GSMMultiPort.ENCodeing_US, "TWO", "13900000000", false));

        // The Ex read returns messages in send order and honours the same delete flag as
        // VelteRioSMSReadAll.
        Vector read = modem.VelteRioSMSReadAllEx(GSMMultiPort.ReadSMS_ALL_DELETE);
        assertEquals(2, read.size());
        assertEquals("TWO", ((GSMMessage) read.get(1)).getContent());
        assertTrue(modem.VelteRioSMSReadAllEx(GSMMultiPort.ReadSMS_ALL_READ_ONLY).isEmpty());
        modem.VelteRioRelease();
    }
}
