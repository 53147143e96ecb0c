/*
 * These tests check PcRecord's byte form: a record must survive conversion to bytes and back, and
 * input that has been cut short must be rejected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PcRecordTest
{
    @Test
    public void bytesRoundTrip() throws Exception
    {
        // The non-ASCII name "Büro" checks that text encoding survives the round trip.
        PcRecord pc = new PcRecord(new PcRecord("Büro", "127.0.0.1", "255.255.255.0",
                                                "00:1a:2b:3c:4d:ff").toBytes());
        assertEquals("Büro", pc.name);
        assertEquals("127.0.0.1", pc.getIp());
        assertEquals("255.255.255.0", pc.getMask());
        assertEquals("00:1a:2b:3c:4d:ff", pc.getMac());
    }

    @Test
    public void truncatedRecordFails() throws Exception
    {
        byte[] raw = new PcRecord().toBytes();
        try {
            // Dropping only the final byte must be enough to make reading fail.
            new PcRecord(java.util.Arrays.copyOf(raw, raw.length - 1));
            fail("read a truncated record");
        } catch (Exception expected) {
        }
    }
}
