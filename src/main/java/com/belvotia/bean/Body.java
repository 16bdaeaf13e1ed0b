/*
 * Holds one bound card as four strings and carries it through a Parcel. writeToParcel and
 * createFromParcel must use the same order (bindid, card_name, card_type, card_last), or values
 * land in the wrong fields.
 */
package com.belvotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 绑定的银行卡 */
public class Body implements Parcelable {

	private String bindid;
	private String card_name;
	private String card_type;
	private String card_last;

	/**
	 * Needed by CREATOR, which fills the fields directly after constructing the object.
	 */
	public Body() {
	}

	public String getBindid() {
		return bindid;
	}

	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getCard_last() {
		return card_last;
	}

	public void setCard_last(String card_last) {
		this.card_last = card_last;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bindid);
		dest.writeString(card_name);
		dest.writeString(card_type);
		dest.writeString(card_last);
	}

	/**
	 * Reads the fields back in write order; a null string written is read back as null.
	 */
	public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
		@Override
		public Body createFromParcel(Parcel source) {
			Body body = new Body();
			body.bindid = source.readString();
			body.card_name = source.readString();
			body.card_type = source.readString();
			body.card_last = source.readString();
			return body;
		}

		@Override
		public Body[] newArray(int size) {
			return new Body[size];
		}
	};
}
