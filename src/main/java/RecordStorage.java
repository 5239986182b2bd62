import javax.microedition.rms.RecordStore;

/**
 * Wraps a J2ME {@code RecordStore}.
 * <p>
 * The record store is kept open.
 */
public abstract class RecordStorage {
  
  /** The name of the record store. */
  private String name;
  
  /** The record store. */
  private RecordStore recordStore;
  
  /**
   * Creates a new instance for the store with the specified name. The store is
   * opened by {@link #open()}.
   * 
   * @param newName The name of the recorstore.
   */
  RecordStorage(String newName) {
    name = newName;
  }
  
  /**
   * Opens or creates the record store. If it has records, reads them,
   * otherwise initializes it.
   * 
   * @throws Exception If an I/O error occurs.
   */
  public void open() throws Exception {
    try {
      // The second argument creates the store if it does not exist.
      recordStore = RecordStore.openRecordStore(name, true);
      // An empty store counts as new and is initialized; a store with records is read.
      if (recordStore.getNumRecords() > 0) {
        readRecords();
      } else {
        initRecords();
      }
    } catch (Exception e) {
      // Failures are rethrown with the store name and operation in the message, and the cause is
      // reduced to text.
      throw new Exception(name + "::open::" + e);
    }
  }
  
  /**
   * Closes the record store. If the store was not opened, silently pass.
   * 
   * @throws Exception If an I/O error occurs.
   */
  public void close() throws Exception {
    // Calling close before open does nothing. The field is not cleared, so a second close calls
    // the store again.
    if (recordStore != null) {
      try {
        recordStore.closeRecordStore();
      } catch (Exception e) {
        throw new Exception(name + "::close::" + e);
      }
    }
  }
  
  /**
   * Gets the configured record store.
   * 
   * @return The record store.
   */
  public RecordStore getRecordStore() {
    return recordStore;
  }
  
  /**
   * Gets the user readable name of this {@code RecordStorage}.
   * 
   * @return The name of the recorstore.
   */
  public String getName() {
    return name;
  }
  
  /**
   * Reads all the records from the record store.
   * 
   * @throws Exception If an I/O error occurs.
   */
  abstract void readRecords() throws Exception;
  
  /**
   * Initializes store and records after creation.
   * 
   * @throws Exception If an I/O error occurs.
   */
  abstract void initRecords() throws Exception;
}
