/*
 * Builds the request body for command 1012, which sends one favourite entry held in a
 * FavourModelEntity, and PackBase.pack() wraps it in the signed message. Call setItem before
 * pack(), because packBody reads fields of item.
 */
package com.dalranix.phonectrlir.http;

import android.text.TextUtils;

import com.dalranix.phonectrlir.entity.FavourModelEntity;

public class P1012AddFavourPack extends PackBase
{
    private FavourModelEntity item;
    public P1012AddFavourPack(String kongid) 
	{
		super.setKongId(kongid);
	}

	@Override
	public int getCommand() 
	{
		return 1012;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		// Text names go through htmlEncode so characters such as & or < stay valid XML: a name A&B
		// is sent as A&amp;B, while ids and the code are appended as they are.
		sb.append("<f_name>").append(TextUtils.htmlEncode(item.getFavourName())).append("</f_name>");
		sb.append("<d_id>").append(item.getDevId()).append("</d_id>");
		sb.append("<d_name>").append(TextUtils.htmlEncode(item.getDevName())).append("</d_name>");
		sb.append("<mf_name>").append(TextUtils.htmlEncode(item.getBrandName())).append("</mf_name>");
		sb.append("<m_id>").append(item.getModelId()).append("</m_id>");
		sb.append("<m_name>").append(TextUtils.htmlEncode(item.getModelName())).append("</m_name>");
		sb.append("<m_code>").append(item.getModeCode()).append("</m_code>");
		return sb;
	}

	public FavourModelEntity getItem() {
		return item;
	}

	public void setItem(FavourModelEntity item) {
		this.item = item;
	}
}
