package com.lp.dds.listplus.ui.openfile.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * 文件打开
 */
public interface FileOpenView extends BaseView {

}
