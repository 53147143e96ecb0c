package fgs.midlet.JWakeME;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.PcStore;
import unnamed.PcRecord;

/**
 * This class implements the MIDLet life-cycle.
 * It is also the central controller class and implements the GUI compoments.
 */
public class JWakeMEMidlet extends MIDlet implements CommandListener
{
/**
 * Record store holding the PC entries.
 */
    private PcStore store;

/**
 * Record id of the entry being edited, or -1 for a new entry.
 */
    private int editRecordId;

    /**
     * Every component below stays null until its get_ method first builds it. Code outside
     * commandAction reaches them only through those getters.
     */
    private Form editForm;
    private List pcList;
    private Gauge gauge;
    private DateField dateField;
    private ChoiceGroup choiceGroup;
    private StringItem stringItem1;
    private TextField nameField;
    private TextField ipField;
    private TextField macField;
    private Command exitCommand;
    private Command editOkCommand;
    private Command editCancelCommand;
    private Command wakeCommand;
    private Command editCommand;
    private Command deleteCommand;
    private Command newCommand;
    private TextField maskField;
    private Form confirmDeleteForm;
    private Command deleteOkCommand;
    private Command deleteCancelCommand;
    private StringItem confirmDeleteStringItem;
    private Alert aboutAlert;
    private Command aboutCommand;
    private Alert successAlert;
    private Command okCommand1;
    private Alert errorAlert;
    private Command duplicateCommand;


/**
 * Shows PC list.
 */
    private void showPcList() {
        // The list is shown while still empty. startApp then creates the PcStore, which fills this
        // same List instance.
        Display.getDisplay(this).setCurrent(get_PClist());
    }

/**
 * Returns a display instance.
 */
    public Display getDisplay () {
        return Display.getDisplay(this);
    }

/**
 * Exits MIDlet.
 */
    public void exitMIDlet() {
        // The screen is cleared before destroyApp closes the store. notifyDestroyed only informs
        // the platform and does not call destroyApp itself, so the store is closed only by the
        // explicit call.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

/**
 * Called by a system to indicated that a command has been invoked on a particular displayable.
 */
    public void commandAction(Command command, Displayable displayable) {
        // Dispatch is by screen first and then by Command identity. Equal labels on different
        // screens, such as the two "Cancel" commands, are distinct objects.
        if (displayable == pcList) {
            if (command == duplicateCommand) {
                duplicateSelected();
            } else if (command == editCommand) {
                editSelected();
            } else if (command == newCommand) {
                // resetEdit sets editRecordId to -1. OK on the edit form then adds a record instead
                // of overwriting the last one edited.
                resetEdit();
                getDisplay().setCurrent(get_editForm());
            } else if (command == aboutCommand) {
                // The alert is shown over the list, and the list returns once the alert is
                // dismissed.
                getDisplay().setCurrent(get_aboutAlert(), get_PClist());
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == wakeCommand) {
                wakeSelected();
            }
        } else if (displayable == confirmDeleteForm) {
            if (command == deleteOkCommand) {
                // deleteRecord uses the editRecordId set when the entry was opened with Edit. After
                // New it is -1 and nothing is deleted.
                deleteRecord();
                getDisplay().setCurrent(get_PClist());
                clearFields();
            } else if (command == deleteCancelCommand) {
                getDisplay().setCurrent(get_editForm());
            }
        } else if (displayable == editForm) {
            if (command == deleteCommand) {
                // The fields are cleared only on Ok, so Cancel returns to the entry being edited.
                getDisplay().setCurrent(get_confirmDeleteForm());
            } else if (command == editCancelCommand) {
                getDisplay().setCurrent(get_PClist());
                // cancelEdit also resets editRecordId to -1. A later New therefore cannot overwrite
                // this record.
                cancelEdit();
            } else if (command == editOkCommand) {
                // saveEntry picks the next screen itself: the list on success, or an error alert
                // over the edit form on bad input.
                saveEntry();
            }
        }
    }

/**
 * Returns an initiliazed instance of editForm component.
 */
    public Form get_editForm () {
        if (editForm == null) {
            // The array order is the order in which the fields appear on the form.
            editForm = new Form("JWakeME - Edit", new Item[] { get_Name_textField(), get_IP_textField(), get_Mask_textField(), get_MAC_textField() });
            editForm.addCommand(get_editOkCommand());
            editForm.addCommand(get_editCancelCommand());
            editForm.addCommand(get_deleteCommand());
            editForm.setCommandListener(this);
        }
        return editForm;
    }

/**
 * Returns an initiliazed instance of PClist component.
 */
    public List get_PClist () {
        if (pcList == null) {
            // The list starts empty. PcStore owns its contents and rebuilds them after every
            // change in the store's sorted order. A list position maps to a record only through
            // PcStore.getRecordId.
            pcList = new List("JWakeME", Choice.IMPLICIT, new String[] { }, new Image[] { });
            pcList.addCommand(get_wakeCommand());
            pcList.addCommand(get_editCommand());
            pcList.addCommand(get_newCommand());
            pcList.addCommand(get_exitCommand());
            pcList.addCommand(get_aboutCommand());
            pcList.addCommand(get_duplicateCommand());
            pcList.setCommandListener(this);
            pcList.setSelectedFlags(new boolean[] { });
        }
        return pcList;
    }

/**
 * Returns an initiliazed instance of gauge1 component.
 */
    public Gauge get_gauge1 () {
        if (gauge == null) {
            gauge = new Gauge("gauge1", false, 100, 50);
        }
        return gauge;
    }

/**
 * Returns an initiliazed instance of dateField1 component.
 */
    public DateField get_dateField1 () {
        if (dateField == null) {
            dateField = new DateField("dateField1", DateField.DATE_TIME);
        }
        return dateField;
    }

/**
 * Returns an initiliazed instance of choiceGroup1 component.
 */
    public ChoiceGroup get_choiceGroup1 () {
        if (choiceGroup == null) {
            choiceGroup = new ChoiceGroup("choiceGroup1", Choice.MULTIPLE, new String[] { }, new Image[] { });
            choiceGroup.setSelectedFlags(new boolean[] { });
        }
        return choiceGroup;
    }

/**
 * Returns an initiliazed instance of stringItem1 component.
 */
    public StringItem get_stringItem1 () {
        if (stringItem1 == null) {
            stringItem1 = new StringItem("stringItem1", "<Enter Text>");
        }
        return stringItem1;
    }

/**
 * Returns an initiliazed instance of Name_textField component.
 */
    public TextField get_Name_textField () {
        if (nameField == null) {
            // The text fields hold at most 120 characters each. Their content is only validated
            // when the entry is saved.
            nameField = new TextField("Name:", null, 120, TextField.ANY);
        }
        return nameField;
    }

/**
 * Returns an initiliazed instance of IP_textField component.
 */
    public TextField get_IP_textField () {
        if (ipField == null) {
            ipField = new TextField("Net address:", null, 120, TextField.ANY);
        }
        return ipField;
    }

/**
 * Returns an initiliazed instance of MAC_textField component.
 */
    public TextField get_MAC_textField () {
        if (macField == null) {
            macField = new TextField("MAC Address:", null, 120, TextField.ANY);
        }
        return macField;
    }

/**
 * Returns an initiliazed instance of exitCommand component.
 */
    public Command get_exitCommand () {
        if (exitCommand == null) {
            // In MIDP a lower priority number means a more important command. Exit and About rank
            // below the other list commands.
            exitCommand = new Command("Exit", Command.EXIT, 3);
        }
        return exitCommand;
    }

/**
 * Returns an initiliazed instance of editOkCommand component.
 */
    public Command get_editOkCommand () {
        if (editOkCommand == null) {
            editOkCommand = new Command("OK", Command.OK, 1);
        }
        return editOkCommand;
    }

/**
 * Returns an initiliazed instance of editCancelCommand component.
 */
    public Command get_editCancelCommand () {
        if (editCancelCommand == null) {
            editCancelCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return editCancelCommand;
    }

/**
 * Returns an initiliazed instance of wakeCommand component.
 */
    public Command get_wakeCommand () {
        if (wakeCommand == null) {
            wakeCommand = new Command("Wake", Command.ITEM, 1);
        }
        return wakeCommand;
    }

/**
 * Returns an initiliazed instance of editCommand component.
 */
    public Command get_editCommand () {
        if (editCommand == null) {
            editCommand = new Command("Edit", Command.ITEM, 2);
        }
        return editCommand;
    }

/**
 * Returns an initiliazed instance of deleteCommand component.
 */
    public Command get_deleteCommand () {
        if (deleteCommand == null) {
            deleteCommand = new Command("Delete", Command.ITEM, 1);
        }
        return deleteCommand;
    }

/**
 * Returns an initiliazed instance of newCommand component.
 */
    public Command get_newCommand () {
        if (newCommand == null) {
            newCommand = new Command("New", Command.SCREEN, 1);
        }
        return newCommand;
    }

/**
 * Returns an initiliazed instance of Mask_textField component.
 */
    public TextField get_Mask_textField () {
        if (maskField == null) {
            maskField = new TextField("Subnet mask:", null, 120, TextField.ANY);
        }
        return maskField;
    }

/**
 * Returns an initiliazed instance of confirmDeleteForm component.
 */
    public Form get_confirmDeleteForm () {
        if (confirmDeleteForm == null) {
            confirmDeleteForm = new Form("Confirm deletion", new Item[] { get_confirmDeleteStringItem() });
            confirmDeleteForm.addCommand(get_deleteOkCommand());
            confirmDeleteForm.addCommand(get_deleteCancelCommand());
            confirmDeleteForm.setCommandListener(this);
        }
        return confirmDeleteForm;
    }

/**
 * Returns an initiliazed instance of deleteOkCommand component.
 */
    public Command get_deleteOkCommand () {
        if (deleteOkCommand == null) {
            deleteOkCommand = new Command("Ok", Command.OK, 1);
        }
        return deleteOkCommand;
    }

/**
 * Returns an initiliazed instance of deleteCancelCommand component.
 */
    public Command get_deleteCancelCommand () {
        if (deleteCancelCommand == null) {
            deleteCancelCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return deleteCancelCommand;
    }

/**
 * Returns an initiliazed instance of confirmDeleteStringItem component.
 */
    public StringItem get_confirmDeleteStringItem () {
        if (confirmDeleteStringItem == null) {
            confirmDeleteStringItem = new StringItem("", "Are you sure you want to confirm deletion?");
        }
        return confirmDeleteStringItem;
    }

/**
 * Returns an initiliazed instance of aboutAlert component.
 */
    public Alert get_aboutAlert () {
        if (aboutAlert == null) {
            aboutAlert = new Alert("About JWakeME", "JWakeME 1.01\nCopyright (C) 2006\nAlex Example\nIt is freeware!", null, AlertType.INFO);
            // Alert.FOREVER keeps the alert up until the user dismisses it.
            aboutAlert.setTimeout(Alert.FOREVER);
        }
        return aboutAlert;
    }

/**
 * Returns an initiliazed instance of aboutCommand component.
 */
    public Command get_aboutCommand () {
        if (aboutCommand == null) {
            aboutCommand = new Command("About", Command.OK, 3);
        }
        return aboutCommand;
    }

/**
 * Returns an initiliazed instance of successAlert component.
 */
    public Alert get_successAlert () {
        if (successAlert == null) {
            successAlert = new Alert("JWakeME - Success", "Wake command succesfully sent.", null, AlertType.INFO);
            successAlert.setTimeout(Alert.FOREVER);
        }
        return successAlert;
    }

/**
 * Returns an initiliazed instance of okCommand1 component.
 */
    public Command get_okCommand1 () {
        if (okCommand1 == null) {
            okCommand1 = new Command("Ok", Command.OK, 1);
        }
        return okCommand1;
    }

/**
 * Returns an initiliazed instance of errorAlert component.
 */
    public Alert get_errorAlert () {
        if (errorAlert == null) {
            // The placeholder text is replaced by showError before each display.
            errorAlert = new Alert("JWakeME - Error", "<Enter Text>", null, AlertType.ERROR);
            errorAlert.setTimeout(Alert.FOREVER);
        }
        return errorAlert;
    }

/**
 * Returns an initiliazed instance of duplicateCommand component.
 */
    public Command get_duplicateCommand () {
        if (duplicateCommand == null) {
            duplicateCommand = new Command("Duplicate", Command.ITEM, 3);
        }
        return duplicateCommand;
    }

/**
 * Shows an error alert.
 */
    private void showError(String s, Displayable d) {
        // A single alert instance is shared, so each call overwrites the previous message.
        get_errorAlert().setString(s);
        Display.getDisplay(this).setCurrent(get_errorAlert(), d);
    }

/**
 * Saves edited record.
 */
    private void saveEntry()
    {
        String name = get_Name_textField().getString();
        String ip = get_IP_textField().getString();
        String mask = get_Mask_textField().getString();
        String mac = get_MAC_textField().getString();
        try {
            // The PcRecord constructor throws with a user-facing message when an address is
            // malformed, and the store is not touched. PcStore methods catch their own errors, so
            // only parse or serialization failures reach the catch below.
            PcRecord pc = new PcRecord(name, ip, mask, mac);
            // A negative editRecordId means a new entry. Otherwise it holds the record id read in
            // editSelected.
            if (editRecordId < 0)
                // add a new record
                store.addRecord(pc.toBytes());
            else
                // modifies an existing record
                store.setRecord(editRecordId, pc.toBytes());
            // back to list
            Display.getDisplay(this).setCurrent(get_PClist());
            // clears edit fields
            editRecordId = -1;
            get_Name_textField().setString("");
            get_IP_textField().setString("");
            get_Mask_textField().setString("");
            get_MAC_textField().setString("");
        }
        catch (Exception e) {
            // The fields and editRecordId are kept, so the user can correct the input and press OK
            // again.
            showError(e.getMessage(), get_editForm());
        }
    }

/**
 * Cancel edit.
 */
    private void cancelEdit()
    {
        // clears edit fields
        editRecordId = -1;
        get_Name_textField().setString("");
        get_IP_textField().setString("");
        get_Mask_textField().setString("");
        get_MAC_textField().setString("");
    }

/**
 * Switches on edit form to edit selected comp.
 */
    private void editSelected() {
        // This is a list position, not a record id. getRecordId translates it using the store's
        // sorted order.
        int index = get_PClist().getSelectedIndex();
        if (index > -1) {
            // there is a selected item... read related record
            editRecordId = store.getRecordId(index);
            PcRecord pc = store.readRecord(editRecordId);
            // If the record cannot be read, the screen stays on the list.
            if (pc != null)
            {
                // switches to edit form
                Display.getDisplay(this).setCurrent(get_editForm());
                get_Name_textField().setString(pc.name);
                get_IP_textField().setString(pc.getIp());
                get_Mask_textField().setString(pc.getMask());
                get_MAC_textField().setString(pc.getMac());
            }
        } else {
            showError("You must first select an item to be edited.", get_PClist());
        }
    }

/**
 * Clears all edit fields.
 */
    private void clearFields()
    {
        get_Name_textField().setString("");
        get_IP_textField().setString("");
        get_Mask_textField().setString("");
        get_MAC_textField().setString("");
    }

/**
 * Delete given record.
 */
    private void deleteRecord() {
        // -1 means no stored record is being edited.
        if (editRecordId > -1)
            store.deleteRecord(editRecordId);
    }

/**
 * Duplicate selected comp.
 */
    private void duplicateSelected()
    {
        int index = get_PClist().getSelectedIndex();
        if (index > -1) {
            // there is a selected item... read related record
            int id = store.getRecordId(index);
            // A null pc makes the next statement throw, and the catch turns that into an error
            // alert.
            PcRecord pc = store.readRecord(id);
            try {
                // The addresses go back through their string forms and are parsed again. For
                // example, "Office" becomes "Office (Copy)" with the same IP, mask and MAC.
                pc = new PcRecord(pc.name + " (Copy)",
                                 pc.getIp(), pc.getMask(), pc.getMac());
                // addRecord rebuilds the list, so the copy appears at its sorted position.
                store.addRecord(pc.toBytes());
            } catch (Exception e) {
                // shows error message
                e.printStackTrace();
                showError("Cannot send wake command: " + e.getMessage(),
                          get_PClist());
            }
        } else {
            showError("You must first select an item to be duplicated.",
                      get_PClist());
        }
    }

/**
 * Prepare for a new record.
 */
    private void resetEdit() {
        // clears edit fields
        editRecordId = -1;
        get_Name_textField().setString("");
        get_IP_textField().setString("");
        get_Mask_textField().setString("");
        get_MAC_textField().setString("");
    }

/**
 * Sends a "wake" command to selected PC.
 */
    private void wakeSelected()
    {
        int index = get_PClist().getSelectedIndex();
        if (index > -1) {
            // there is a selected item... read related record
            int id = store.getRecordId(index);
            PcRecord pc = store.readRecord(id);
            try {
                if (pc != null) {
                    pc.wake();
                    // shows "success" message
                    Display.getDisplay(this).setCurrent(get_successAlert(),
                                                        get_PClist());
                }
            } catch (Exception e) {
                // shows error message
                e.printStackTrace();
                showError("Cannot send wake command: " + e.getMessage(),
                          get_PClist());
            }
        } else {
            showError("You must first select an item to be waked.", get_PClist());
        }
    }

    /**
     * Called when MIDlet is started.
     * Shows the PC list and opens the record store.
     */
    public void startApp() {
        // The PcRecord passed to PcStore serves only as the comparator. compare rebuilds both
        // records from bytes and never reads this instance's fields.
        showPcList();
        // initializes record store, once: startApp is called again when a paused MIDlet resumes
        if (store == null)
            store = new PcStore("WakeOnLan RecordStore", get_PClist(),
                                new PcRecord());
    }

    /**
     * Called when MIDlet has been paused.
     */
    public void pauseApp() {
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
        // PcStore.close catches and prints its own errors, so destroyApp does not throw from it.
        store.close();
    }

}
