package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.microedition.rms.RecordComparator;

/**
 * Represents a single record stored in the store.
 */
public final class PcRecord implements RecordComparator
{
// PC parameters
/**
 * Name of the item
 */
    public String name;

/**
 * Network IP address
 */
    private byte[] ip;

/**
 * Network mask
 */
    private byte[] mask;

/**
 * Network MAC address
 */
    private byte[] mac;

// Methods ----------------------------------------------------------------

/**
 * Constructs a default empty record
 */
    public PcRecord()
    {
        // initialize arrays
        ip = new byte[4];
        // The default record is all zero bytes with the name "New PC".
        mask = new byte[4];
        mac = new byte[6];
        for (int i=0; i<4; i++)
            ip[i] = mask[i] = 0;
        for (int i=0; i<6; i++)
            mac[i] = 0;
        // create name
        name = "New PC";
    }

/**
 * Construct a record from given strings.
 */
    public PcRecord(String pcName, String ipText, String maskText, String macText)
        throws Exception
    {
        // copy name
        name = pcName;
        // parse network parameters
        ip   = AddressUtil.parseIp(ipText);
        // The mask is parsed with the same rules as an IPv4 address.
        mask = AddressUtil.parseIp(maskText);
        mac  = AddressUtil.parseMac(macText);
    }

/**
 * Constructs a record from given bytes.
 */
    public PcRecord(byte[] raw) throws Exception
    {
        // init arrays to zero
        this();
        // read bytes from array input stream
        ByteArrayInputStream bais = new ByteArrayInputStream(raw);
        DataInputStream dis = new DataInputStream(bais);
        // A short raw array is not detected here. The readUTF below then throws EOFException, so a
        // truncated record fails instead of yielding partial data.
        dis.read(ip, 0, 4);
        dis.read(mask, 0, 4);
        dis.read(mac, 0, 6);
        // read name
        name = dis.readUTF();
    }

/**
 * Converts the IP address to String
 */
    public final String getIp()
    {
        return AddressUtil.ipToString(ip);
    }

/**
 * Converts the network mask to String
 */
    public final String getMask()
    {
        return AddressUtil.ipToString(mask);
    }

/**
 * Converts the MAC address to String
 */
    public final String getMac()
    {
        return AddressUtil.macToString(mac);
    }

/**
 * Send a wake-on-lan magic packet
 */
    public final void wake() throws IOException, InterruptedIOException
    {
        // open datagram connection
        StringBuffer sb = new StringBuffer("datagram://");
        sb.append(AddressUtil.ipToString(AddressUtil.broadcastAddress(ip,
                                                                      mask)));
        sb.append(":9");
        // Passing true for timeouts lets the connection raise InterruptedIOException.
        DatagramConnection dc = (DatagramConnection)Connector.open(
            sb.toString(), Connector.WRITE, true);
        try {
            // send magic packet
            byte[] pkt = AddressUtil.magicPacket(mac);
            Datagram dg = dc.newDatagram(pkt, pkt.length);
            dc.send(dg);
        } finally {
            // close datagram connection, also when sending fails
            dc.close();
        }
    }

// Interface RecordComparator ---------------------------------------------

/**
 * Compares records using name to determine their relative ordering.
 */
    public final int compare(byte[] rec1, byte[] rec2)
    {
        // Records that cannot be parsed compare as EQUIVALENT.
        int result = EQUIVALENT;
        try {
            // rebuild records
            PcRecord pc1 = new PcRecord(rec1);
            PcRecord pc2 = new PcRecord(rec2);
            // compare names
            // The ordering ignores case, so "alpha" sorts before "Beta". The difference is
            // turned into PRECEDES, FOLLOWS or EQUIVALENT, as RecordComparator requires.
            result = pc1.name.toLowerCase().compareTo(pc2.name.toLowerCase());
            result = (result < 0) ? PRECEDES : ((result > 0) ? FOLLOWS : EQUIVALENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

/**
 * Write record content to a byte array.
 */
    public final byte [] toBytes() throws Exception
    {
        // writes to output stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Record layout: 4 IP bytes, 4 mask bytes, 6 MAC bytes, then the name as writeUTF (a
        // 2-byte length plus modified UTF-8). "New PC" gives 14 + 2 + 6 = 22 bytes. The byte-array
        // constructor reads fields in this same order.
        dos.write(ip, 0, 4);
        dos.write(mask, 0, 4);
        dos.write(mac, 0, 6);
        // write name
        dos.writeUTF(name);
        dos.flush();
        return baos.toByteArray();
    }
}
