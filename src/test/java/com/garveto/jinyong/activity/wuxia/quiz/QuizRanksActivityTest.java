/*
 * Checks the quiz ranking screen end to end: a fresh account fetches the quiz through
 * ForumRepository, answers every question, and submits. Only after the submit has a result is
 * QuizRanksActivity built, and the test expects that account's nickname in the first row with the
 * submitted score and a rank number. Each async call is awaited by passing AppHost.settle a check
 * on the list that the callback fills.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.AnswerSuccessEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.rawentity.QuizAnswerRawEntity;
import com.garveto.jinyong.to.QuizTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ForumRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G7: the quiz ranking, with the account's own place on top. */
@RunWith(RobolectricTestRunner.class)
public class QuizRanksActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own repository and
     * CompositeDisposable.
     */
    private final ForumRepository repository = new ForumRepository(ApiClient.getInstance(), new CompositeDisposable());

    /**
     * Turns a ResultCallback into a list append; failures are dropped, so a failed call leaves the
     * list empty and the later settle-and-assertTrue fails.
     */
    private static <T> ResultCallback<T> into(List<T> got) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                got.add(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
            }
        };
    }

    @Test
    public void showsOwnPlaceAndScore() {
        // A newly signed-up account has no earlier answers, so the row found later can only come
        // from the submit below.
        LoginTo me = AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        List<QuizTo> quiz = new ArrayList<>();
        repository.getQuiz(into(quiz));
        assertTrue(AppHost.settle(10000, () -> !quiz.isEmpty()));
        QuizAnswerRawEntity answer = new QuizAnswerRawEntity();
        answer.quiz = quiz.get(0).id;
        // One answer list per question, sized from the fetched quiz, so a quiz with 5 questions
        // gets 5 slots.
        answer.answers = new List[quiz.get(0).questions.size()];
        for (int i = 0; i < answer.answers.length; i++) {
            // Every question is answered with its first choice; the test does not predict the
            // score and reads it back from the submit result instead.
            answer.answers[i] = List.of(quiz.get(0).questions.get(i).choices.get(0).id);
        }
        List<AnswerSuccessEntity> result = new ArrayList<>();
        repository.submitQuizAnswer(answer, into(result));
        assertTrue(AppHost.settle(10000, () -> !result.isEmpty()));

        // Built only after the submit returned, so the ranking it loads already holds this
        // account's answer.
        QuizRanksActivity activity = Robolectric.buildActivity(QuizRanksActivity.class).setup().get();
        RecyclerView ranks = activity.findViewById(R.id.recycler_view);
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(ranks).contains(me.nickname)));

        // Position 0 is the account's own place, above the rest of the ranking.
        TextView own = ranks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_username);
        assertEquals(me.nickname, own.getText().toString());
        String score = ((TextView) ranks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_score)).getText().toString();
        // The score text must be the submitted score, then "分 排名 ", then digits: a score of 80
        // must read like "80分 排名 3". The actual text is the failure message.
        assertTrue(score, score.matches(result.get(0).score + "分 排名 \\d+"));
    }
}
