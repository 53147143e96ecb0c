package unnamed;

/**
 * This class contains different info and utility methods about IP and MAC
 * addresses.
 */
public final class AddressUtil
{
/**
 * Constructs a magic packet to be used to wake given mac address.
 */
    public static byte[] magicPacket(byte[] mac)
    {
        // The packet is 102 bytes: six 0xFF bytes followed by the 6-byte MAC repeated 16 times.
        // mac must hold at least 6 bytes.
        byte[] b = new byte[17 * 6];
        for (int i = 0; i < 6; i++)
            b[i] = (byte)0xff;
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 6; j++)
                b[6 + i * 6 + j] = mac[j];
        return b;
    }

/**
 * Determines broadcast address of given ip running with given netmask.
 */
    public static byte[] broadcastAddress(byte[] ip, byte[] mask)
    {
        byte[] bcast = new byte[4];
        for (int i = 0; i < 4; i++)
            bcast[i] = (byte)(ip[i] | ~(mask[i]));
        return bcast;
    }

/**
 * Converts an IPv4 address from byte array to string.
 */
    public static String ipToString(byte[] ip)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            // Java bytes are signed, so negative values are shifted into 0..255. For example, -64
            // becomes 192.
            int v = (ip[i] >= 0) ? ip[i] : ip[i] + 256;
            sb.append(Integer.toString(v));
            sb.append(".");
        }
        // This drops the trailing dot left by the loop.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

/**
 * Converts a MAC address from byte array to string.
 */
    public static String macToString(byte[] mac)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            int v = (mac[i] >= 0) ? mac[i] : mac[i] + 256;
            String hex = Integer.toHexString(v);
            // Single hex digits are zero-padded. For example, 10 becomes "0a". The output is lower
            // case.
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
            sb.append(":");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

/**
 * Parses the string representing an IP address and return it in byte array
 * format.
 */
    public static byte[] parseIp(String address)
        throws Exception
    {
        // allocate array
        byte[] ip = new byte[4];
        // parses string
        String err =
            "Invalid IP address. It must be formed by 4 numbers between "
            + "0 and 255, separated by dots (.)";
        Tokenizer tokenizer = new Tokenizer(address, ".");
        for (int c = 0; c < 4; c++) {
            String num = tokenizer.nextToken();
            if (num == null)
                throw new Exception(err);
            // A non-numeric token throws NumberFormatException with its own message instead of
            // err.
            int n = Integer.parseInt(num);
            if (n < 0 || n > 255)
                throw new Exception(err);
            ip[c] = (byte) n;
        }
        // Anything after the fourth number is rejected. "1.2.3.4.5" leaves ".5", and "1.2.3.4."
        // leaves ".".
        if (tokenizer.remaining().length() > 0)
            throw new Exception(err);

        return ip;
    }

/**
 * Parses the string representing a MAC address and return it in byte
 * array format.
 */
    public static byte[] parseMac(String address)
        throws Exception
    {
        // allocate array
        byte[] mac = new byte[6];
        // parses string
        String err =
            "Invalid MAC address. It must be formed by 6 pairs of "
            + "hexadecimal digits, separated by colons (:)";
        Tokenizer tokenizer = new Tokenizer(address, ":");
        for (int c = 0; c < 6; c++) {
            String num = tokenizer.nextToken();
            if (num == null)
                throw new Exception(err);
            // parse hexadecimal number
            int n = 0;
            int mult = 1;
            // The token is read right to left with the multiplier growing by 16. For example, "1A"
            // gives 10 + 1*16 = 26. Any digit count is accepted if the value fits in a byte, so
            // "F" gives 15.
            for (int j = num.length() - 1; j >= 0; j--, mult *= 16) {
                char ch = num.charAt(j);
                if (ch >= '0' && ch <= '9')
                    n += mult * (ch - '0');
                else if (ch >= 'A' && ch <= 'F')
                    n += mult * (10 + ch - 'A');
                else if (ch >= 'a' && ch <= 'f')
                    n += mult * (10 + ch - 'a');
                else
                    throw new Exception(err);
            }
            // This rejects tokens above 0xFF. For example, "100" gives 256.
            if (n < 0 || n > 255)
                throw new Exception(err);
            mac[c] = (byte) n;
        }
        if (tokenizer.remaining().length() > 0)
            throw new Exception(err);

        return mac;
    }
}
