/*
 * Footer operations a host implements: build the footer from AnswerData buttons, show, force,
 * reset or refresh it, and handle an item click that returns a boolean.
 */
package com.evvolio.mobiledealerconnect.common.bridge;

import com.evvolio.mobiledealerconnect.common.action.AnswerData;

import java.util.List;

public interface FooterView {

    void resetFooter();

    void forceShowFooter(boolean force);

    void showFooter(boolean show);

    void initFooter(List<AnswerData> buttonDataList);

    void refreshFooter();

    boolean onFooterItemClicked(AnswerData answerData);

}
