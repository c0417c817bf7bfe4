/*
 * Request for command 8001 that sends the phone's IMEI, model and brand, each set through its
 * setter before pack().
 */
package com.dalranix.phonectrlir.http;

public class P8001DevActivationPack extends PackBase
{
   
	 /**
	  * Empty by default, so an unset field goes out as an empty element such as <imei></imei>.
	  */
	 private String phoneIMEI = "";
	 private String phoneModel = "";
	 private String phoneBrand = "";
	 	
	public P8001DevActivationPack(String kongid) 
	{
		super.setKongId(kongid);
		
				
	}
	
	@Override
	public int getCommand() 
	{
		
		return 8001;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		// These values are appended without XML escaping, unlike the names in the 1012 request.
		sb.append("<imei>").append(phoneIMEI).append("</imei>");
		sb.append("<model>").append(phoneModel).append("</model>");
		sb.append("<brand>").append(phoneBrand).append("</brand>");
		return sb;				
	}

	public String getPhoneIMEI() {
		return phoneIMEI;
	}

	public void setPhoneIMEI(String phoneIMEI) {
		this.phoneIMEI = phoneIMEI;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhoneBrand() {
		return phoneBrand;
	}

	public void setPhoneBrand(String phoneBrand) {
		this.phoneBrand = phoneBrand;
	}


}
