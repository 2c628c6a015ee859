package com.garrino.makers.model;

/**
 * User who gave coins. isMaster and numFever read as 0 when absent.
 */
public class FeverUserModel {

	/**
	 * id	String	主键 主键
	 userId	String	用户ID
	 relatedMcId	String	MC ID
	 feverUserId	String	送金币的用户ID
	 avatar	String	用户头像
	 createDate	String	创建时间
	 isMaster	int	是否大咖
	 name	String	用户昵称 用户昵称
	 numFever	int	用户金币 用户金币
	 */

	public String id;
	public String userId;
	public String relatedMcId;
	public String feverUserId;
	public String createDate;
	public int isMaster;
	public String name;
	public int numFever;
	public String avatar;
}
