/*
 * Supplies an expandable FAQ list in which each group is a numbered question and its single child
 * is the matching answer. The type passed to the constructor picks one of two pairs of title and
 * answer arrays, and every accessor branches on it the same way, so a question and its answer must
 * sit at the same index. Rows are recycled through holder objects kept as view tags, so each row
 * looks up its subviews once.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * FAQ列表Adapter
 */
public class QuestionExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Used only to obtain a LayoutInflater when a row has no recycled view.
	 */
	private Context context;
    /**
     * Question titles for type 1. The length of this array sets getGroupCount, and answerTexts is
     * read at the same group index, so a new title needs its answer at the same index or
     * getChildView will index past the end of answerTexts.
     */
    String[] questionTitles = {"咨询师是什么？", "声币有什么用？", "怎么跟咨询师语聊？", "如何使用免费语聊券？", "为什么发起语聊后我会收到电话？",
            "我的手机号码会泄露吗？", "语聊会扣话费和流量吗？", "为什么关闭了语聊页，却还是接通了？", "如何更换绑定的手机号？",
            "性别选错了怎么办？", "充值没到账怎么办？", "什么是注销考米？"};
    String[] answerTexts = {"“咨询师”是考米的优质用户，她们声音甜美动听喜欢聊天、擅长情感抚慰、暖心陪伴、职场解压等等。“咨询师”包括“1星咨询师”、“2星咨询师”、“3星咨询师”、“4星咨询师”、“5星咨询师”、“特约咨询师”。",
            "声币是在考米内流通的虚拟货币，可通过微信支付、支付宝、银行卡等充值。声币的主要用途为在考米上与其他用户语聊、赠送礼物、开通VIP等其他增值服务，考米的语聊来电只用声币计费，不扣任何话费和流量。",
            "打开考米咨询师个人主页，点击页面底部的语聊按钮→触发语聊弹窗→点击弹窗中的“网络语音“或“高清语音”即可开始语聊噢！亲如果选择“高清语音”，您的语聊将由考米平台转接，来电号码将显示为“考米来电”官方统一号码！使用“网络语音”可能会被运营商收取流量费用，建议在WiFi环境下使用！",
            "您通过分享推荐新用户注册后，您将随之获得免费语聊券1张，可在免费区使用该券发起语聊，一次语聊只能使用一张免费券，免费券具有时效性，请您在有效期内使用。",
            "我们考米平台采用的是“隐号回呼”，发起语聊后，由平台中转匿名来电，先接通对方再接通您。该语聊方式隐藏号码，保护隐私，请您放心畅聊。",
            "不会泄露，考米采用统一的官方号码，来电显示均为“考米来电”或“考米多人聊天”。",
            "亲，考米“高清语音”不会扣您的话费和流量，“网络语音”可能会被运营商收取流量费用，建议在WIFI环境下使用！",
            "因为您的语聊请求，对方已经接通了，所以无法取消。",
            "您可以在“我”的右上角的“设置”中，找到“更换绑定手机”，验证您当前的手机号后即可换绑新的手机号，如果手机无法验证请联系客服，客服电话：0000-00000000 分机0000(10:00-22:00)。",
            "请联系客服，记录好您的问题后，我们将在2个工作日内为您更正性别信息。客服电话：0000-00000000 分机0000（工作日：10:00-22:00）。",
            "您在等候半小时以上仍然没有到账，请致电我们的客服人员0000-00000000 分机0000（工作日：10:00-22:00），核查属实后我们将会在第一时间处理。",
            "注销考米是指关闭您的所有语聊时段，您将无法接听任何考米来电。"};

    /**
     * Titles for any type other than 1, paired by index with altAnswerTexts; both hold 11 entries.
     */
    String[] altQuestionTitles = {"咨询师是什么？", "声币有什么用？", "在不方便接听语聊时怎么办？",
            "放电是什么？", "免打扰怎么用？", "与用户语聊有什么要注意的事项？",
            "我的手机号码会泄露吗？", "语聊会扣话费和流量吗？", "如何更换绑定的手机号？",
            "性别选错了怎么办？", "什么是注销考米？"};

    String[] altAnswerTexts = {"“咨询师”是考米的优质用户，声音甜美动听喜欢聊天、擅长情感抚慰、暖心陪伴、职场解压等等。如果您声音动听，喜欢聊天可申请成为咨询师，在聊天的同时还可赚钱，收入可提现到银行卡账号。咨询师的等级越高资费越高，获得的收入也将更多。",
            "声币是在考米内流通的虚拟货币，可通过微信支付、支付宝、银行卡等充值。如果您成为咨询师后，用户给你发起语聊、送礼物您都会获得声币收入，收入账户的声币可提现成人民币。",
            "请根据您的空闲时间合理设置语聊时段，避免受到骚扰和拉低接通率。在“我-语聊设置”中您便可以设置您每天的语聊时段。",
            "“放电”是当您希望收到来电时，“放电”功能会让更多的用户看见您，并吸引用户给您来电。每天会获得一次免费放电的机会，咨询师VIP会员将会多得到一次免费放电的机会。",
            "当您不方便接听来电时，开启免打扰将在24小时内不会再收到考米来电。当您方便接听时，及时的取消免打扰即可。",
            "考米倡导文明交友，绿色聊天，为保护您的隐私和安全，聊天过程中请勿透露您的个人联系方式，切记不要通过第三方进行交易，如有异常情况，请联系客服 0000-00000000 分机0000（工作日：10:00-22:00）。",
            "不会泄露，考米采用统一的匿名号码（0000-11111111）来接通双方。",
            "考米的语聊只使用声币来计费，语聊过程中不会扣您的话费和流量，请您放心畅聊。",
            "您可以在“我”的右上角的“设置”中，找到“更换绑定手机”，验证您当前的手机号后即可换绑新的手机号，如果手机无法验证请联系客服，客服电话：0000-00000000 分机0000（工作日：10:00-22:00）。",
            "请联系客服，记录好您的问题后，我们将在2个工作日内为您更正性别信息。客服电话：0000-00000000 分机0000（工作日：10:00-22:00）。",
            "“注销考米”是关闭您的所有语聊时段，您将不会再接到考米来电，请慎重！"};

    // 1 selects the first question set, any other value the alternative set
    private int questionType = 1;

    /**
     * The type is stored once and no other method changes it, so an adapter shows one question set
     * for its whole lifetime.
     */
    public QuestionExpandableAdapter(Context context, int type) {
        this.context = context;
        this.questionType = type;
    }

    /**
     * 获取child
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because getChildrenCount gives every group exactly one child,
        // the answer at the group's own index.
        if (questionType == 1) {
            return answerTexts[groupPosition];
        } else {
            return altAnswerTexts[groupPosition];
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0, so child ids are unique only within a group.
        return childPosition;
    }

    /**
     * 获取view
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        // A null view means the list has no row to recycle, so one is inflated and its holder
        // tagged. A recycled row reuses its holder and skips findViewById.
        if (view == null) {
            childHolder = new ChildHolder();
            // Inflating with a null parent ignores the layout parameters set on the XML root.
            view = LayoutInflater.from(context).inflate(R.layout.common_question_answer_item, null);
            childHolder.answerView = (TextView) view.findViewById(R.id.txt_answer);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }
        // The text is set on every call, because a recycled row may still show the answer from
        // another group.
        if (questionType == 1) {
            childHolder.answerView.setText(answerTexts[groupPosition]);
        } else {
            childHolder.answerView.setText(altAnswerTexts[groupPosition]);
        }

        return view;
    }

    /**
     * 获取子项Count数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group; getChild and getChildView rely on this to ignore childPosition.
        return 1;
    }

    /**
     * 获取分组
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (questionType == 1) {
            return questionTitles[groupPosition];
        } else {
            return altQuestionTitles[groupPosition];
        }
    }

    /**
     * 获取的分组数量
     */
    @Override
    public int getGroupCount() {
        if (questionType == 1) {
            return questionTitles.length;
        } else {
            return altQuestionTitles.length;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position works as a stable id because the arrays and the type never change after
        // construction.
        return groupPosition;
    }


    /**
     * 分组view
     */
    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.common_question_item, null);
            groupHolder = new GroupHolder();
            groupHolder.questionView = (TextView) view.findViewById(R.id.txt_question);
            groupHolder.arrowView = (ImageView) view.findViewById(R.id.img_help_arrow);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // b is the expanded flag; an expanded group shows the up arrow and a collapsed one the
        // down arrow.
        if (b == true) {
            groupHolder.arrowView.setImageResource(R.drawable.btn_triangle_up);
        } else {
            groupHolder.arrowView.setImageResource(R.drawable.btn_triangle_down);
        }
        if (questionType == 1) {
            // Numbering is 1-based: groupPosition 0 is shown as "1、" followed by the first title.
            groupHolder.questionView.setText((groupPosition + 1) + "、" + questionTitles[groupPosition]);
        } else {
            groupHolder.questionView.setText((groupPosition + 1) + "、" + altQuestionTitles[groupPosition]);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Returning true is consistent because ids come from fixed positions over fixed arrays.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the answer view found in a row, so a recycled row skips the lookup.
     */
    class ChildHolder {
        TextView answerView;
    }

    /**
     * Holds the question text and expand arrow of a group row for reuse when that row is recycled.
     */
    class GroupHolder {
        TextView questionView;
        ImageView arrowView;
    }
}
