package org.rajawali3d.renderer;

import org.rajawali3d.util.RajLog;

public abstract class SafeRunnable implements Runnable{
	/**
	 * When an object implementing interface <code>Runnable</code> is used to create a thread, starting the thread causes
	 * the object's <code>run</code> method to be called in that separately executing thread.
	 * <p>
	 * The general contract of the method <code>run</code> is that it may take any action whatsoever.
	 * 
	 * @see Thread#run()
	 */
	@Override
	public void run() {
		// Any Exception from execute is caught and logged, so it never escapes run; Errors still
		// propagate.
		try{
			execute();
		}catch(Exception e){
			RajLog.e("Execution Failed: "+e.getMessage());
		}
	}
	
	protected abstract void execute();

}
