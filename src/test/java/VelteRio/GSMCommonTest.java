/*
 * Checks the GSMCommon helpers that turn a modem's bar-separated message listing into GSMMessage
 * objects and convert text between strings, high-byte-first two-byte units and lowercase hex.
 * Every test calls the static helpers directly, so no modem or shared state is involved.
 */
package VelteRio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class GSMCommonTest {

    @Test
    public void splitKeepsEmptyPiecesAndGivesNullForBlank() {
        // Empty fields between and after separators are kept, so "a,,b," gives four pieces, the
        // last one empty; null or whitespace-only input gives null rather than an empty array.
        assertArrayEquals(new String[] {"a", "", "b", ""}, GSMCommon.split("a,,b,", ","));
        assertNull(GSMCommon.split(null, ","));
        assertNull(GSMCommon.split("   ", ","));
    }

    @Test
    public void parseSMSMessageReadsEveryFieldOfEachRecord() {
        assertTrue(GSMCommon.parseSMSMessage(null).isEmpty());

        // Each record holds seven bar-separated fields (type, store, send time, number, encoding,
        // length, content) and ends with "||". The second record has encoding 8, so its content is
        // hex and is expected back as decoded text.
        Vector all = GSMCommon.parseSMSMessage(
            "1|SM|26/12/16,10:00:00|13900000000|0|5|HELLO||"
            + "3|ME|26/12/16,10:01:02|13811112222|8|20|4e2d65876d4b8bd50021||");
        assertEquals(2, all.size());

        GSMMessage first = (GSMMessage) all.get(0);
        assertEquals(1, first.getType());
        assertEquals("SM", first.getStoreName());
        assertEquals("26/12/16,10:00:00", first.getSendTime());
        assertEquals("13900000000", first.getNumber());
        assertEquals(0, first.getEncoding());
        assertEquals(5, first.getLength());
        assertEquals("HELLO", first.getContent());

        GSMMessage second = (GSMMessage) all.get(1);
        assertEquals(3, second.getType());
        assertEquals("ME", second.getStoreName());
        assertEquals("26/12/16,10:01:02", second.getSendTime());
        assertEquals("13811112222", second.getNumber());
        assertEquals(8, second.getEncoding());
        assertEquals("中文测试!", second.getContent());
        // The record declares 20 as its length, but the parsed length is 5, the number of
        // characters in the decoded content.
        assertEquals(5, second.getLength());
    }

    @Test
    public void parseSMSMessageEndsContentByItsLengthNotByBars() {
        // The first record declares length 4, so "ab||cd" is read as one content "abcd": the inner
        // bars neither end the record nor stay in the text, and parsing resumes at the record with
        // number 138.
        Vector all = GSMCommon.parseSMSMessage("1|SM|t|139|0|4|ab||cd||1|SM|t|138|0|1|x||");
        assertEquals(2, all.size());
        assertEquals("abcd", ((GSMMessage) all.get(0)).getContent());
        assertEquals("138", ((GSMMessage) all.get(1)).getNumber());
    }

    @Test
    public void parseSMSMessageEndsARecordWithoutLengthAtItsBars() {
        // With an empty length field the record ends at its first "||", giving "ab" and length 0;
        // the second record's non-numeric length "x" is likewise treated as no length, and it ends
        // at its bars with "cd".
        Vector all = GSMCommon.parseSMSMessage("1|SM|t|139|0||ab||1|SM|t|138|0|x|cd||");
        assertEquals(2, all.size());
        assertEquals("ab", ((GSMMessage) all.get(0)).getContent());
        assertEquals(0, ((GSMMessage) all.get(0)).getLength());
        assertEquals("cd", ((GSMMessage) all.get(1)).getContent());
    }

    @Test
    public void unicodeBytesAreHighByteFirstAndTurnBack() {
        // Each character becomes two bytes, high byte first, so "A" gives 00 41; getGBString turns
        // the same bytes back into the string.
        byte[] bytes = GSMCommon.getUNIByteArray("A试");
        assertArrayEquals(new byte[] {0x00, 0x41, (byte) 0x8b, (byte) 0xd5}, bytes);
        assertEquals("A试", GSMCommon.getGBString(bytes));
    }

    @Test
    public void hexIsLowercaseBothWays() {
        // Each byte becomes two lowercase digits, with 0x0f padded to "0f"; HexToBuf reads the hex
        // back into a string.
        assertEquals("ab0f", GSMCommon.bufToHex(new byte[] {(byte) 0xab, 0x0f}));
        assertEquals("中文测试!", GSMCommon.HexToBuf("4e2d65876d4b8bd50021"));
    }
}
