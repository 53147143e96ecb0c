/*
 * These tests run the JWakeME MIDlet in MicroEmulator's headless launcher and drive it the way a
 * user would. Each test sends commands straight to commandAction and then polls the display until
 * the expected screen is current, because screen changes can arrive after the call returns. The
 * record-store directory is emptied before each test, so every test starts with no entries. After
 * each test, a MIDlet that is still running is ended, so the next start() gets a fresh instance.
 * The helpers build on each other: add fills and submits the edit form, and addLoopback also waits
 * for the list to come back.
 */
package fgs.midlet.JWakeME;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.AddressUtil;

/**
 * Each job of the MIDlet, run in MicroEmulator's headless host and driven as a user does. The
 * record store is a file under user.home, which the build points at target/home.
 */
public class JWakeMEMidletTest
{
    /**
     * Every entry that add creates gets this MAC, and the wake test rebuilds its expected packet
     * from the same string.
     */
    private static final String MAC = "00:1a:2b:3c:4d:ff";

    private JWakeMEMidlet midlet;

    @Before
    public void emptyStore()
    {
        // This is the on-disk record store that the file RMS option writes. listFiles returns null
        // while the directory does not exist yet, which is why the loop also checks for null.
        File[] files = new File(System.getProperty("user.home"), ".microemulator/suite-null").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
    }

    @After
    public void exit()
    {
        // The MIDlet is only ended while it is still the current one. After the exit test has
        // already ended it, the bridge reports something else, so exitMIDlet is not called a
        // second time.
        if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet)
            midlet.exitMIDlet();
    }

    private void start()
    {
        // "--rms file" keeps records in files rather than in memory, which is what lets a second
        // start() see entries saved by the first.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "file",
                                     JWakeMEMidlet.class.getName() });
        // The cast holds because the launcher was given JWakeMEMidlet's class name.
        midlet = (JWakeMEMidlet) MIDletBridge.getCurrentMIDlet();
        // Startup counts as finished only once the PC list is on screen.
        awaitScreen(midlet.get_PClist());
    }

    private static void await(BooleanSupplier condition)
    {
        // This polls for up to five seconds and returns quietly on timeout, so every caller
        // asserts the condition again afterwards.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.yield();
    }

    /** Waits until the emulator shows the given screen. */
    private void awaitScreen(Displayable screen)
    {
        await(() -> midlet.getDisplay().getCurrent() == screen);
        assertSame(screen, midlet.getDisplay().getCurrent());
    }

    private void command(Command command, Displayable screen)
    {
        // The command runs on the test thread rather than through emulated key presses.
        midlet.commandAction(command, screen);
    }

    /** Fills the edit form opened with New and presses OK. */
    private void add(String name, String ip, String mask)
    {
        command(midlet.get_newCommand(), midlet.get_PClist());
        awaitScreen(midlet.get_editForm());
        midlet.get_Name_textField().setString(name);
        midlet.get_IP_textField().setString(ip);
        midlet.get_Mask_textField().setString(mask);
        midlet.get_MAC_textField().setString(MAC);
        // No wait follows here because the next screen depends on the input: the list after valid
        // data, the error alert after invalid data.
        command(midlet.get_editOkCommand(), midlet.get_editForm());
    }

    private void addLoopback(String name)
    {
        add(name, "127.0.0.1", "255.255.255.255");
        awaitScreen(midlet.get_PClist());
    }

    private List<String> names()
    {
        List<String> names = new ArrayList<String>();
        // The names are read back in display order, which is what the ordering tests compare.
        for (int i = 0; i < midlet.get_PClist().size(); i++)
            names.add(midlet.get_PClist().getString(i));
        return names;
    }

    private void select(int index, Command command)
    {
        midlet.get_PClist().setSelectedIndex(index, true);
        command(command, midlet.get_PClist());
    }

    @Test
    public void startShowsWhatAnEarlierRunSavedSortedByName()
    {
        start();
        addLoopback("zeta");
        addLoopback("Alpha");
        // Exiting before the second start closes the store, so the next run must reload it from
        // the file.
        command(midlet.get_exitCommand(), midlet.get_PClist());
        start();
        assertEquals(Arrays.asList("Alpha", "zeta"), names());
    }

    @Test
    public void newStoresEntriesInNameOrderIgnoringCase()
    {
        start();
        addLoopback("zeta");
        addLoopback("alpha");
        addLoopback("Beta");
        // Plain String ordering would put "Beta" first because 'B' sorts before 'a', so this order
        // shows that case is ignored.
        assertEquals(Arrays.asList("alpha", "Beta", "zeta"), names());
    }

    @Test
    public void newWithEmptyAddressShowsErrorStoresNothingAndCancels()
    {
        start();
        // The IP address is empty, so the entry must be rejected.
        add("pc", "", "255.255.255.255");
        awaitScreen(midlet.get_errorAlert());
        assertSame(AlertType.ERROR, midlet.get_errorAlert().getType());
        // Cancel is sent on the edit form, and it must return to the list without storing the
        // rejected entry.
        command(midlet.get_editCancelCommand(), midlet.get_editForm());
        awaitScreen(midlet.get_PClist());
        assertEquals(0, names().size());
    }

    @Test
    public void editOverwritesTheSelectedRecord()
    {
        start();
        addLoopback("pc");
        select(0, midlet.get_editCommand());
        awaitScreen(midlet.get_editForm());
        assertEquals("pc", midlet.get_Name_textField().getString());
        assertEquals("127.0.0.1", midlet.get_IP_textField().getString());
        assertEquals("255.255.255.255", midlet.get_Mask_textField().getString());
        assertEquals(MAC, midlet.get_MAC_textField().getString());
        midlet.get_Name_textField().setString("renamed");
        midlet.get_IP_textField().setString("127.0.0.2");
        command(midlet.get_editOkCommand(), midlet.get_editForm());
        awaitScreen(midlet.get_PClist());
        assertEquals(Arrays.asList("renamed"), names());
        select(0, midlet.get_editCommand());
        awaitScreen(midlet.get_editForm());
        assertEquals("127.0.0.2", midlet.get_IP_textField().getString());
    }

    @Test
    public void deleteAsksForConfirmation()
    {
        start();
        addLoopback("pc");
        select(0, midlet.get_editCommand());
        awaitScreen(midlet.get_editForm());
        // Delete is offered on the edit form, so the entry is first opened with Edit.
        command(midlet.get_deleteCommand(), midlet.get_editForm());
        awaitScreen(midlet.get_confirmDeleteForm());
        // Cancelling must return to the same form with its fields still filled and the entry kept.
        command(midlet.get_deleteCancelCommand(), midlet.get_confirmDeleteForm());
        awaitScreen(midlet.get_editForm());
        assertEquals(Arrays.asList("pc"), names());
        assertEquals("pc", midlet.get_Name_textField().getString());
        command(midlet.get_deleteCommand(), midlet.get_editForm());
        awaitScreen(midlet.get_confirmDeleteForm());
        command(midlet.get_deleteOkCommand(), midlet.get_confirmDeleteForm());
        awaitScreen(midlet.get_PClist());
        assertEquals(0, names().size());
    }

    @Test
    public void duplicateStoresACopy()
    {
        start();
        addLoopback("Office");
        select(0, midlet.get_duplicateCommand());
        // The copy gets " (Copy)" appended, which sorts it directly after the original.
        assertEquals(Arrays.asList("Office", "Office (Copy)"), names());
    }

    @Test
    public void wakeWithNothingSelectedShowsError()
    {
        start();
        // The store is empty, so the list has no selected entry.
        command(midlet.get_wakeCommand(), midlet.get_PClist());
        awaitScreen(midlet.get_errorAlert());
    }

    @Test
    public void wakeSendsTheMagicPacketToTheBroadcastAddress() throws Exception
    {
        // The socket is bound before the MIDlet starts so the packet cannot arrive before anyone
        // listens. The five-second timeout makes receive throw instead of hanging when nothing is
        // sent.
        DatagramSocket socket = new DatagramSocket(9, InetAddress.getByName("127.0.0.1"));
        try {
            socket.setSoTimeout(5000);
            start();
            addLoopback("pc");
            select(0, midlet.get_wakeCommand());
            // The buffer is larger than the 102-byte magic packet, so only the received length is
            // compared.
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            socket.receive(packet);
            assertArrayEquals(AddressUtil.magicPacket(AddressUtil.parseMac(MAC)),
                              Arrays.copyOf(packet.getData(), packet.getLength()));
            // The success alert is expected once the packet has been sent.
            awaitScreen(midlet.get_successAlert());
        } finally {
            socket.close();
        }
    }

    @Test
    public void aboutShowsTheAboutAlert()
    {
        start();
        command(midlet.get_aboutCommand(), midlet.get_PClist());
        awaitScreen(midlet.get_aboutAlert());
        // The about text must begin with the MIDlet's name.
        assertTrue(((Alert) midlet.getDisplay().getCurrent()).getString().startsWith("JWakeME"));
    }

    @Test
    public void exitClosesTheStoreAndEndsTheMIDlet() throws Exception
    {
        start();
        command(midlet.get_exitCommand(), midlet.get_PClist());
        // Exit completes asynchronously, so the test waits until the bridge stops reporting this
        // MIDlet.
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
        // The host refuses to delete a record store that is still open.
        RecordStore.deleteRecordStore("WakeOnLan RecordStore");
    }
}
