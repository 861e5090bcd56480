package com.fendator.roobroo.ui.dialogs.data;

import com.fendator.roobroo.interfaces.ICallerData;

/**
 * This class implements ICallerData interface. It contains data requierd to display call received dialog.
 */
public class NewCallRecvData implements ICallerData{

	private String callerUserName = null;
	/**
	 * Defaults to false, so the dialog is not shown unless the constructor or setEligible sets
	 * this.
	 */
	private boolean isEligible = false;
	
	/**
	 * constructor for NewCallRecvData
	 * @param callerUserName when call comes user name callerUserName
	 * @param isEligible if true it identifies that call was received successfully we can display this dialog.if false no need to display this dialog.
	 */
	public NewCallRecvData(final String callerUserName, final boolean isEligible){
		this.callerUserName = callerUserName;
		this.isEligible = isEligible;
	}
	
	/**
	 * getter method for caller user name.
	 * @return User name of caller.
	 */
	public String getCallerUserName() {
		return callerUserName;
	}
	
	public void setCallerUserName(final String callerUserName) {
		this.callerUserName = callerUserName;
	}
	
	public boolean isEligible() {
		return isEligible;
	}
	
	public void setEligible(final boolean isEligible) {
		this.isEligible = isEligible;
	}
}
