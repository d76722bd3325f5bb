/*
 * Groups the four parts of one question (header, body, key and result) behind getters and setters.
 * There is no constructor, so each part is null until its setter is called, and callers must set a
 * part before they use it.
 */
package com.rentefen.exam.singlesel.model;

public class SubjectModel {

	SubjectHeadModel mSubjectHeadModel ;
	SubjectBodyModel mSubjectBodyModel ;
	SubjectKeyModel mSubjectKeyModel ;
	SubjectResultModel mSubjectResultModel;
	
	public SubjectHeadModel getmSubjectHeadModel() {
		return mSubjectHeadModel;
	}
	public void setmSubjectHeadModel(SubjectHeadModel mSubjectHeadModel) {
		this.mSubjectHeadModel = mSubjectHeadModel;
	}
	public SubjectBodyModel getmSubjectBodyModel() {
		return mSubjectBodyModel;
	}
	public void setmSubjectBodyModel(SubjectBodyModel mSubjectBodyModel) {
		this.mSubjectBodyModel = mSubjectBodyModel;
	}
	public SubjectKeyModel getmSubjectKeyModel() {
		return mSubjectKeyModel;
	}
	public void setmSubjectKeyModel(SubjectKeyModel mSubjectKeyModel) {
		this.mSubjectKeyModel = mSubjectKeyModel;
	}
	public SubjectResultModel getmSubjectResultModel() {
		return mSubjectResultModel;
	}
	public void setmSubjectResultModel(SubjectResultModel mSubjectResultModel) {
		this.mSubjectResultModel = mSubjectResultModel;
	}

}
