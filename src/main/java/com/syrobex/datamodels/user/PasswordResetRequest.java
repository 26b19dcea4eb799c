/*
 * Plain value object for one password reset request: the user, a reset identifier, the client IP,
 * and the created and expiry times. Equality and hashing cover all five fields, while the natural
 * ordering uses only the created time, oldest first.
 */
package com.syrobex.datamodels.user;

import com.google.common.base.MoreObjects;

import java.util.Date;
import java.util.Objects;

public class PasswordResetRequest implements Comparable<PasswordResetRequest> {
	private int mUserId;
	private String mResetId;
	private String mClientHostIp;
	private Date mCreatedTime;
	private Date mExpiryTime;
	
	/**
	 * Leaves every field null or zero; setters exist only for the user and reset ID, so the times
	 * stay null unless the full constructor is used.
	 */
	public PasswordResetRequest() {
	}
	
	public PasswordResetRequest(int userId, String resetId, String clientHostIp, Date createdTime, Date expiryTime) {
		mUserId = userId;
		mResetId = resetId;
		mClientHostIp = clientHostIp;
		mCreatedTime = createdTime;
		mExpiryTime = expiryTime;
	}
	
	public int getUserId() {
		return mUserId;
	}
	
	public String getResetId() {
		return mResetId;
	}
	
	public String getClientHostIp() {
		return mClientHostIp;
	}
	
	public Date getCreatedTime() {
		return mCreatedTime;
	}
	
	public Date getExpiryTime() {
		return mExpiryTime;
	}
	
	public void setUserId(int userId) {
		mUserId = userId;
	}
	
	public void setResetId(String resetId) {
		mResetId = resetId;
	}
	
	@Override
	public int compareTo(PasswordResetRequest request) {
		// This ordering is not consistent with equals: two distinct requests created at the same
		// instant compare as 0, so a sorted set would keep only one of them.
		return getCreatedTime().compareTo(request.getCreatedTime());
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PasswordResetRequest request = (PasswordResetRequest) o;
		return mUserId == request.mUserId &&
				Objects.equals(mResetId, request.mResetId) &&
				Objects.equals(mClientHostIp, request.mClientHostIp) &&
				Objects.equals(mCreatedTime, request.mCreatedTime) &&
				Objects.equals(mExpiryTime, request.mExpiryTime);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(mUserId, mResetId, mClientHostIp, mCreatedTime, mExpiryTime);
	}
	
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("userId", mUserId)
		    .add("resetId", mResetId)
		    .add("clientHostIp", mClientHostIp)
		    .add("createdTime", mCreatedTime)
		    .add("expiryTime", mExpiryTime)
		    .toString();
	}
}
