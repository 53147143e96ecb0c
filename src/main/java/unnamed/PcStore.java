package unnamed;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Provides simple access to a record store containing records of PcRecord type.
 */
public final class PcStore
{
/**
 * Handle to store.
 */
    private RecordStore store;

/**
 * Allows record enumeration.
 */
    private RecordEnumeration enumeration;

/**
 * To display records.
 */
    private List list;

// Methods ----------------------------------------------------------------

/**
 * Rebuild the list of the item names.
 */
    private void refreshList()
    {
        // Items are deleted from the last index down, so each index stays valid. Any failure
        // leaves the list partly filled and is only printed.
        try {
            // delete current list
            for (int count = list.size() - 1; count >= 0; --count)
                list.delete(count);
            // The enumeration was created without updates, so rebuild is needed to see records
            // added, changed or deleted since the last refresh. reset moves back to the first
            // record.
            enumeration.rebuild();
            enumeration.reset();
            // fill list
            while (enumeration.hasNextElement()) {
                // The list is appended in enumeration order. Position i in the list is therefore
                // the i-th record of the enumeration, and getRecordId relies on this.
                PcRecord item = new PcRecord(enumeration.nextRecord());
                list.append(item.name, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Constructor
 */
    public PcStore(String name, List l, RecordComparator comp)
    {
        list = l;
        try {
            // open store and enumerate records
            store = RecordStore.openRecordStore(name, true);
            // A null filter includes every record. keepUpdated is false, so every write method
            // below must call refreshList.
            enumeration = store.enumerateRecords(null, comp, false);
            // fill list
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Close record store
 */
    public final void close ()
    {
        try {
            enumeration.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Gets identifier of record index in the store, basing on the
 * position occupied by the record in the user list
 * (i.e. item index specified by caller).
 * Returns -1 if no record is found.
 */
    public final int getRecordId(int itemIndex)
    {
        try {
            // An empty store yields -1 for any index.
            if (enumeration.numRecords() <= 0)
                return -1;
            // read records until position index
            enumeration.reset();
            // This walks from the start on every call. An index past the end throws inside the try
            // and yields -1.
            for (int i=0; i<itemIndex; i++)
                enumeration.nextRecord();
            return enumeration.nextRecordId();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

/**
 * Read record having given id, or null if it cannot be read.
 */
    public final PcRecord readRecord (int id)
    {
        // Any failure, including an id of -1 or a deleted id, yields null.
        PcRecord pc = null;
        try {
            byte [] raw = store.getRecord(id);
            pc = new PcRecord(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pc;
    }

/**
 * Add new record
 */
    public final void addRecord (byte [] bytes)
    {
        try {
            // After a successful write the list is refreshed. On failure the error is only printed
            // and the caller sees no exception.
            store.addRecord(bytes, 0, bytes.length);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Modifies record identified by given id.
 */
    public final void setRecord (int id, byte [] bytes)
    {
        try {
            store.setRecord(id, bytes, 0, bytes.length);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Deletes record identified by given id.
 */
    public final void deleteRecord (int id)
    {
        try {
            store.deleteRecord(id);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
