/*
 * These tests check AddressUtil's parsing and its rejection of malformed addresses, the
 * broadcast-address arithmetic, the magic-packet layout, and unsigned formatting of bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AddressUtilTest
{
    private static void assertIpRejected(String ip)
    {
        try {
            AddressUtil.parseIp(ip);
            // fail throws an AssertionError, which is not an Exception, so it passes through the
            // catch below and the test fails.
            fail("accepted IP " + ip);
        } catch (Exception expected) {
        }
    }

    private static void assertMacRejected(String mac)
    {
        try {
            AddressUtil.parseMac(mac);
            fail("accepted MAC " + mac);
        } catch (Exception expected) {
        }
    }

    @Test
    public void malformedAddressesAreRejected()
    {
        // The IP cases are an empty string, an octet of 256, three parts and five parts. The MAC
        // cases are five groups, seven groups, a non-hex digit and a group above ff.
        assertIpRejected("");
        assertIpRejected("127.0.0.256");
        assertIpRejected("127.0.0");
        assertIpRejected("127.0.0.1.5");
        assertMacRejected("00:11:22:33:44");
        assertMacRejected("00:11:22:33:44:55:66");
        assertMacRejected("00:11:22:33:44:5g");
        assertMacRejected("00:11:22:33:44:100");
    }

    @Test
    public void broadcastAddressSetsTheHostBits() throws Exception
    {
        assertEquals("127.255.255.255", AddressUtil.ipToString(AddressUtil.broadcastAddress(
            AddressUtil.parseIp("127.0.0.1"), AddressUtil.parseIp("255.0.0.0"))));
        assertEquals("127.0.0.1", AddressUtil.ipToString(AddressUtil.broadcastAddress(
            AddressUtil.parseIp("127.0.0.1"), AddressUtil.parseIp("255.255.255.255"))));
    }

    @Test
    public void magicPacketIsSixFFBytesThenTheMacSixteenTimes()
    {
        byte[] mac = { 1, 2, 3, 4, 5, (byte) 0xfe };
        byte[] packet = AddressUtil.magicPacket(mac);
        // The expected length is 6 bytes of 0xff plus 16 copies of the 6-byte MAC: 6 + 96 = 102.
        assertEquals(102, packet.length);
        for (int i = 0; i < 6; i++)
            assertEquals((byte) 0xff, packet[i]);
        for (int i = 6; i < 102; i += 6)
            assertArrayEquals(mac, java.util.Arrays.copyOfRange(packet, i, i + 6));
    }

    @Test
    public void bytesAbove127PrintUnsigned() throws Exception
    {
        // Java bytes above 127 are negative, so 200, 128 and 255 only print correctly if they are
        // read as unsigned.
        assertEquals("200.1.128.255", AddressUtil.ipToString(AddressUtil.parseIp("200.1.128.255")));
        // Output is lowercase with two digits per byte, so the input group "A" comes back as "0a".
        assertEquals("0a:1b:80:c0:fe:ff", AddressUtil.macToString(AddressUtil.parseMac("A:1B:80:c0:FE:ff")));
    }
}
