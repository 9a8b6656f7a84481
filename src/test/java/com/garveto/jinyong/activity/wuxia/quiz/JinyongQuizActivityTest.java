/*
 * Tests JinyongQuizActivity for a freshly signed-up account. open waits until the submit button
 * text_right is visible, which marks the quiz as loaded. options scrolls question i into view and
 * returns its nested option list, whose children are CheckBoxes. One test ticks the first option
 * of every question and confirms the submit dialog. It then checks the score line against the
 * scores read back through ForumRepository, the marked answers, and the screen on reopening. The
 * other test checks that an unanswered question blocks submission, and that question 0 keeps one
 * tick while question 1 keeps two.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.QuizScoreEntity;
import com.garveto.jinyong.to.QuizScoresTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ForumRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** G6: answering today's quiz. */
@RunWith(RobolectricTestRunner.class)
public class JinyongQuizActivityTest {

    private JinyongQuizActivity open() {
        JinyongQuizActivity activity = Robolectric.buildActivity(JinyongQuizActivity.class).setup().get();
        assertTrue(AppHost.settle(10000, () -> activity.findViewById(R.id.text_right).getVisibility() == View.VISIBLE));
        return activity;
    }

    /** The option boxes of question i, scrolled into view. */
    private static RecyclerView options(JinyongQuizActivity activity, int i) {
        RecyclerView questions = activity.findViewById(R.id.recycler_view);
        // Off-screen questions have no view holder, so the question is scrolled to and awaited
        // before its holder is read.
        questions.scrollToPosition(i);
        AppHost.settle(1000, () -> questions.findViewHolderForAdapterPosition(i) != null);
        // The option list is found inside the question row, which reuses the recycler_view id.
        return questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recycler_view);
    }

    private static boolean ticked(RecyclerView options, int i) {
        // Option i is read as the i-th attached child, so every option of the question must be
        // laid out.
        return ((CheckBox) options.getChildAt(i)).isChecked();
    }

    /** Ticks the first option of the first count questions. */
    private static void tickFirstOptions(JinyongQuizActivity activity, int count) {
        // Every question gets an answer, which submission requires.
        for (int i = 0; i < count; i++) {
            options(activity, i).getChildAt(0).performClick();
        }
    }

    private QuizScoresTo recordedScores() {
        List<QuizScoresTo> got = new java.util.ArrayList<>();
        // Failures are ignored here, so the assertTrue on settle is what fails when no scores
        // arrive.
        new ForumRepository(ApiClient.getInstance(), new CompositeDisposable()).getQuizScores(new ResultCallback<QuizScoresTo>() {
            @Override
            public void onSuccess(QuizScoresTo data) {
                got.add(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
            }
        });
        assertTrue(AppHost.settle(10000, () -> !got.isEmpty()));
        return got.get(0);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so an empty list means no dialog is on screen.
        return dialog == null || !dialog.isShowing() ? List.of() : AppHost.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void answersTodaysQuizAndSeesTheMarkedScore() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        JinyongQuizActivity activity = open();
        RecyclerView questions = activity.findViewById(R.id.recycler_view);
        // The first options are not known to be right, so the score is later compared with the
        // recorded one rather than with a fixed number.
        tickFirstOptions(activity, questions.getAdapter().getItemCount());

        activity.findViewById(R.id.text_right).performClick();
        assertTrue(dialogTexts().contains("确定提交?"));
        // tv_ok in the confirmation dialog sends the answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TextView score = activity.findViewById(R.id.tv_top_score);
        assertTrue(AppHost.settle(10000, () -> score.getVisibility() == View.VISIBLE));

        QuizScoreEntity recorded = recordedScores().quizzes.get(0);
        // The line is built from the recorded total and best score. With a total of 10 and a score
        // of 7, it would read 满分 10 分，你的最高得分：7 分.
        assertEquals("满分 " + recorded.total + " 分，你的最高得分：" + recorded.score + " 分", score.getText().toString());
        // After submitting, the countdown progress and the submit button are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.circle_progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_right).getVisibility());
        questions.scrollToPosition(0);
        AppHost.settle(1000, () -> questions.findViewHolderForAdapterPosition(0) != null);
        // The third text in question 0's row must end with ✓, the mark shown on answers after
        // submitting.
        assertTrue(AppHost.texts(questions).toString(), AppHost.texts(questions).get(2).endsWith("✓"));

        // coming back the same day shows the marked answers, with no new countdown
        JinyongQuizActivity again = Robolectric.buildActivity(JinyongQuizActivity.class).setup().get();
        TextView againScore = again.findViewById(R.id.tv_top_score);
        assertTrue(AppHost.settle(10000, () -> againScore.getVisibility() == View.VISIBLE));
        assertEquals(score.getText().toString(), againScore.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.text_right).getVisibility());
    }

    @Test
    public void refusesAnIncompleteAnswerAndKeepsOneTickOnSingleChoice() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        JinyongQuizActivity activity = open();
        // Question 0 is single choice and question 1 is multiple choice.
        RecyclerView single = options(activity, 0);
        single.getChildAt(0).performClick();
        // Ticking the second option of a single-choice question must untick the first.
        single.getChildAt(1).performClick();

        activity.findViewById(R.id.text_right).performClick();
        // Only question 0 is answered, so submitting shows a toast and no confirmation dialog.
        assertEquals("还有题目没有作答", AppHost.lastToast());
        assertTrue(dialogTexts().isEmpty());

        RecyclerView multiple = options(activity, 1);
        multiple.getChildAt(0).performClick();
        multiple.getChildAt(1).performClick();
        // The option lists are looked up again after scrolling, since the earlier views may have
        // been rebound.
        single = options(activity, 0);
        assertTrue(!ticked(single, 0) && ticked(single, 1));
        multiple = options(activity, 1);
        assertTrue(ticked(multiple, 0) && ticked(multiple, 1));
        // Nothing was submitted, so no score is recorded.
        assertTrue(recordedScores().quizzes.isEmpty());
    }
}
