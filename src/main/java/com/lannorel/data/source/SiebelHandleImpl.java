package com.lannorel.data.source;

/**
 * This is a vo object which is about the task id and the corresponding
 * session handle.
 *
 */
public class SiebelHandleImpl implements SiebelHandle {
	
    public static final SiebelHandleImpl NULL_HANDLE = new SiebelHandleImpl();
	
	String taskId;
	
	String handle;
	
	public SiebelHandleImpl(){
		taskId = "";
		handle = "";
	}

	public SiebelHandleImpl(String _taskId, String _handle){
		taskId = _taskId;
		handle = _handle;
	}

	/**
	 * @return Returns the handle.
	 */
	public String getHandle() {
		return handle;
	}

	/**
	 * @return Returns the taskId.
	 */
	public String getTaskId() {
		return taskId;
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj){
			result = true;
		} else if (obj == null){
			result = false;
		} else if (obj instanceof SiebelHandleImpl){
			SiebelHandleImpl handle = (SiebelHandleImpl)obj;
			if (handle.getHandle() == null && this.getHandle() == null){
				result = true;
			} else if (handle.getHandle() != null && handle.getHandle().equals(this.getHandle())){
				result = true;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return this.getHandle() == null ? 0 : this.getHandle().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String result = "Handle for the session = " + handle;
		return result;
	}
	


}
