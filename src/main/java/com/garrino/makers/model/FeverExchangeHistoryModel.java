package com.garrino.makers.model;

/**
 * Exchange record. An absent processStatus reads as 0, which is the same as pending.
 */
public class FeverExchangeHistoryModel {
	/**
	 * id	Int	主键
	 applicantId	String	申请人id
	 type	Int	服务类型
	 serviceName	String	服务名称
	 numFever	Int	消耗的金币数
	 processStatus	Int	处理状态
	 0-待处理;1-已处理;2-已拒绝;3-其他
	 createDate	String	申请日期
	 */

		public int id;
		public String applicantId;
		public int type;
		public String serviceName;
		public int numFever;
		public int processStatus;
		public String createDate;

}
