/*
 * Thread-safe status of one import, starting ACTIVE. The setters replace the state
 * unconditionally, so callers check isActive before marking success.
 */
package au.com.melridex.android.babyfeeding.data.imports;

public class ProcessStatus {
  /**
   * Each new instance starts ACTIVE, and there is no reset.
   */
  private ProcessStatusType status = ProcessStatusType.ACTIVE;

  public synchronized boolean isActive() {
    return ProcessStatusType.ACTIVE == status;
  }
  
  public synchronized boolean isSuccess() {
    return ProcessStatusType.SUCCESS == status;
  }

  public synchronized boolean isInvalid() {
    return ProcessStatusType.INVALID == status;
  }
  
  public synchronized void error() {
    this.status = ProcessStatusType.ERROR;
  }

  public synchronized void success() {
    this.status = ProcessStatusType.SUCCESS;
  }
  
  public synchronized void notValid() {
    this.status = ProcessStatusType.INVALID;
  }

  public enum ProcessStatusType {
    ACTIVE, ERROR, SUCCESS, INVALID;
  }

}
