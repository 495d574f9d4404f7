package com.dranolor.core.action;

import com.dranolor.core.utils.DwzResultParam;

/**
 * DWZ 页面的 action：子类设置 dwzResultParam，由 DranolorUIResultType 输出
 */
public abstract class BaseEntityDwzAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	/** 没有设置时为 null，结果类型使用默认值 */
	protected DwzResultParam dwzResultParam;

	public DwzResultParam getDwzResultParam() {
		return dwzResultParam;
	}
}
