/*
 * Feeds a comment list view: each CommentBean becomes one row showing contents, author, time and
 * recommend count, with reply, recommend and report buttons, plus delete on the user's own
 * comments. getView binds a row through ViewHolder and attaches listeners that call report, delete
 * or riseup with that row's position. delete and riseup run commands on the shared LoaderManager
 * with the clip id from setClipid; riseup updates the count in place, while delete announces the
 * position through ObserverManager. An empty list shows a single EmptyMessageView row instead,
 * sized and typed by its two setters.
 */
package net.daum.android.tvpot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.BrowserActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.DeleteCommentCommand;
import net.daum.android.tvpot.command.RiseUpCommentCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.EmptyMessageView;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Supplied by the hosting screen; delete and riseup start their commands on it under fixed
     * loader IDs.
     */
    private LoaderManager loaderManager;

    private Context context;
    private List<CommentBean> list;
    /**
     * Passed to the reply route and to the delete and recommend commands; it stays 0 until
     * setClipid is called.
     */
    private int clipid;
    private String vid = "";
    /**
     * Height used for the placeholder row's layout params; it stays 0 until setEmptyViewHeight is
     * called.
     */
    private int emptyViewHeight;
    private EmptyMessageView.EmptyMessageType emptyMessageType = EmptyMessageView.EmptyMessageType.LOADING;

    /**
     * The row actions cast context to MainActivity, FragmentActivity and Activity, so it must be a
     * MainActivity. The list reference is kept as given, so outside changes show on the next
     * redraw.
     */
    public CommentListAdapter(Context context, List<CommentBean> list, LoaderManager loaderManager) {
        this.context = context;
        this.list = list;
        this.loaderManager = loaderManager;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getCount() {
        // An empty list reports one virtual row for the placeholder: 0 comments gives 1, and 5
        // comments gives 5.
        return (list.size() > 0) ? list.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows rather than comments when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 리스트가 비었을 경우, 빈 메시지 뷰 보여줌.
        if (list.size() == 0) {
            // The placeholder is built fresh on every call and never tagged, so it is never reused
            // as a comment row.
            EmptyMessageView emptyView = new EmptyMessageView(context, emptyMessageType);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, emptyViewHeight));

            return emptyView;
        }


        // Make views
        ViewHolder holder;
        // A recycled view without a tag is the placeholder, so a new comment row is inflated
        // rather than casting a null tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Select entry
        final CommentBean comment = list.get(position);

        // 맨 마지막 아이템일 경우, 맨 아래까지 스크롤 하기 위해 마진을 줌
        int paddingTop = convertView.getPaddingTop();
        int paddingLeft = convertView.getPaddingLeft();
        int paddingRight = convertView.getPaddingRight();
        // Bottom padding is set on every bind because rows are recycled. With 3 comments, position
        // 2 gets 50dp and the others 15dp, and a recycled last row returns to 15dp at its new
        // position.
        int paddingBottom = UIUtils.convertDipToPx(context, 15);
        if(position == (list.size()-1)){
            paddingBottom = UIUtils.convertDipToPx(context, 50);
        }
        convertView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // render the data into the holder.
        if (comment.isIs_best()) {
            // The text becomes "best " followed by the parsed HTML. The span over indices 0 to 4
            // draws the icon in place of the four letters of "best", leaving the space as a gap.
            ImageSpan is = new ImageSpan(context, R.drawable.tvpot_ico_best_cmt, DynamicDrawableSpan.ALIGN_BASELINE);
            SpannableString ss = new SpannableString(TextUtils.concat("best ", Html.fromHtml(comment.getContents())));
            ss.setSpan(is, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contents.setText(ss);
        } else {
            // Blank contents show as an empty string instead of being passed to Html.fromHtml.
            String contents = comment.getContents();
            if (StringUtils.isNotBlank(contents))
                holder.contents.setText(Html.fromHtml(contents));
            else
                holder.contents.setText("");
        }
        holder.name.setText(comment.getDaum_name());
        holder.time.setText(comment.getRegdttm());
        // Concatenating with an empty string turns the count into text; passing an int to setText
        // would be read as a resource id.
        holder.recommentCnt.setText("" + comment.getRecommend_cnt());
        // Copied into a final local so each click listener acts on the position this row was bound
        // to.
        final int pos = position;

        // 대댓글
        if (comment.isChild()) {
            // Replies show the reply marker and their own report button and hide the tools row;
            // top-level comments do the reverse.
            holder.replyImage.setVisibility(View.VISIBLE);
            holder.toolsContainer.setVisibility(View.GONE);
            holder.childReportBtn.setVisibility(View.VISIBLE);
        } else {
            holder.replyImage.setVisibility(View.GONE);
            holder.toolsContainer.setVisibility(View.VISIBLE);
            holder.childReportBtn.setVisibility(View.GONE);
        }

        // 삭제 버튼
        if (comment.isIs_owner()) {
            // Owner rows show delete, which asks for confirmation before deleting the comment at
            // this position.
            holder.deleteBtn.setVisibility(View.VISIBLE);

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(pos);
                }
            });

            // 내가 쓴 댓글은 신고 버튼이 필요 없음
            holder.childReportBtn.setVisibility(View.GONE);
            // This runs after the reply branch, so ownership wins: a reply the user wrote ends
            // with both report buttons hidden.
            holder.reportBtn.setVisibility(View.GONE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
            // childReportBtn keeps the state the reply branch gave it, so another user's reply
            // still shows its own report button.
            holder.reportBtn.setVisibility(View.VISIBLE);
        }

        // 답글 달기 버튼
        holder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouteUtil.goCommentWrite((MainActivity) context, clipid, comment.getId());
            }
        });

        // 추천 버튼
        holder.recommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                riseup(pos);
            }
        });

        // 신고 버튼
        holder.reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report(pos);
            }
        });

        // 신고 버튼 (대댓글)
        holder.childReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report(pos);
            }
        });

        return convertView;
    }

    /**
     * Opens the report page for one comment in BrowserActivity. The page URL carries the comment
     * id and the browser's close URL as returnUrl.
     */
    private void report(int position) {
        final Intent intent = new Intent(context, BrowserActivity.class);
        final CommentBean commentBean = list.get(position);
        try {
            // URL-encoding keeps the close URL intact as a single query value. UTF-8 is always
            // supported, so the catch only satisfies the checked exception.
            String url = String.format("http://reports.example/rainbow/report_cmt_popup?platformCode=TVPOT&contentType=COMMENT&siteId=&bbsId=tvpot2&articleId=%s&commentId=%s&returnUrl=%s", "", commentBean.getId(), URLEncoder.encode(BrowserActivity.CLOSE_URL, "UTF-8"));
            intent.putExtra("url", url);
            // Logged-out users see the login screen first, and the same intent is started from the
            // success callback, so the page opens only after a successful login.
            if (LoginManager.getInstance().isLoggedIn()) {
                context.startActivity(intent);
            } else {
                LoginManager.getInstance().startSimpleLoginActivity((Activity)context, new SimpleLoginListener() {
                    @Override
                    public void onLoginSuccess(LoginStatus loginStatus) {
                        context.startActivity(intent);

                        super.onLoginSuccess(loginStatus);
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            TvpotLog.e(e);
        }
    }

    /**
     * Nothing is sent until the user confirms in the dialog. The comment is looked up by position
     * at confirm time, so the position must still be valid then.
     */
    private void delete(final int position) {
        MessageUtil.showDialog(context, "", "선택한 항목을 삭제하시겠습니까?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final CommentBean commentBean = list.get(position);
                DeleteCommentCommand deleteCommentCommand = new DeleteCommentCommand((FragmentActivity) context);
                deleteCommentCommand.setCallback(new CommandCallbackImpl<CommonResult>() {
                    @Override
                    public boolean onSuccess(CommonResult result) {
                        // The list itself is not changed here; the deleted position is only
                        // announced through ObserverManager.
                        ObserverManager.getInstance().notifyCommentDelete(position);

                        return true;
                    }
                });
                // The request bundle carries clipid and the comment's id, and the callback above
                // runs only when it succeeds.
                deleteCommentCommand.load(loaderManager, R.id.loader_delete_comment, DeleteCommentCommand.getBundle(clipid, commentBean.getId()));
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a recommend request and, on success, raises the local count without reloading. A count
     * of 7 becomes 8, and notifyDataSetChanged redraws the row with the new value.
     */
    private void riseup(final int position) {
        final CommentBean commentBean = list.get(position);
        RiseUpCommentCommand riseUpCommentCommand = new RiseUpCommentCommand((FragmentActivity) context);
        riseUpCommentCommand.setHandleError(true);
        riseUpCommentCommand.setCallback(new CommandCallbackImpl<CommonResult>() {
            @Override
            public boolean onSuccess(CommonResult result) {
                commentBean.setRecommend_cnt(commentBean.getRecommend_cnt() + 1);
                CommentListAdapter.this.notifyDataSetChanged();

                return super.onSuccess(result);
            }
        });
        riseUpCommentCommand.load(loaderManager, R.id.loader_rise_up_comment, RiseUpCommentCommand.getBundle(clipid, commentBean.getId()));
    }

    public void setClipid(int clipid) {
        this.clipid = clipid;
    }
    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Redraws the list so the placeholder row is rebuilt at the new height.
     */
    public void setEmptyViewHeight(int emptyViewHeight) {
        this.emptyViewHeight = emptyViewHeight;
        notifyDataSetChanged();
    }

    /**
     * Redraws the list so the placeholder shows the new message type.
     */
    public void setEmptyMessageType(EmptyMessageView.EmptyMessageType emptyMessageType) {
        this.emptyMessageType = emptyMessageType;
        notifyDataSetChanged();
    }



    /** <pre>
     * Take view references by ButterKnife.
     * </pre> */
    class ViewHolder {
        @Bind(R.id.text_commentContents)
        TextView contents;
        @Bind(R.id.text_commentUserName)
        TextView name;
        @Bind(R.id.text_commentTime)
        TextView time;
        @Bind(R.id.text_commentRecommentCnt)
        TextView recommentCnt;
        @Bind(R.id.image_commentReply)
        View replyImage;
        @Bind(R.id.layout_commentTools)
        View toolsContainer;
        @Bind(R.id.button_commentDelete)
        View deleteBtn;
        @Bind(R.id.text_commentReply)
        View replyBtn;
        @Bind(R.id.layout_commentRecommend)
        View recommendBtn;
        @Bind(R.id.text_commentReport)
        View reportBtn;
        @Bind(R.id.text_commentChildReport)
        View childReportBtn;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
