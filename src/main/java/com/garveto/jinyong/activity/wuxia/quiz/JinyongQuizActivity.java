/*
 * Runs a timed quiz or shows a graded result. With no "detail" extra it fetches the current quiz.
 * A quiz with questions is shown in answering mode (mode 0) with a countdown and a submit button.
 * A quiz without questions is treated as already answered, and its graded detail and score are
 * shown in result mode (mode 1). With a "detail" extra the screen instead waits for a sticky
 * QuizScoreEntity on EventBus and shows that result; while answering, the nested adapters report
 * taps through onOptionSelected and onOptionDeselected, which keep answers until submitAnswers
 * sends them.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.AnswerSuccessEntity;
import com.garveto.jinyong.entity.JinyongQuizOptionEntity;
import com.garveto.jinyong.entity.QuizScoreEntity;
import com.garveto.jinyong.rawentity.QuizAnswerRawEntity;
import com.garveto.jinyong.to.JinyongQuestionTo;
import com.garveto.jinyong.to.QuizQuestionDetailTo;
import com.garveto.jinyong.to.QuizTo;
import com.garveto.jinyong.utils.DensityUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ForumRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JinyongQuizActivity extends BaseActivity implements JinyongQuizAdaper.OptionListener, RoundProgressListener {
    RecyclerView recyclerView;
    JinyongQuizAdaper adapter;
    List<QuizQuestionDetailTo> questions;
    TextView submitButton;
    RoundProgressBar timer;
    TextView scoreText;
    ForumRepository repository;
    QuizTo quiz;
    QuizAnswerRawEntity answerEntity;
    int detailFlag;
    /**
     * Indexed like quiz.questions, one list of chosen choice ids per question; a slot stays null
     * until its question gets its first pick, and submitAnswers refuses to send while any slot is
     * null or empty.
     */
    public List<String>[] answers;
    /**
     * 0 while answering, 1 once graded results are shown; it drives the score line, the timer, the
     * end-of-time dialog and, through the adapter, whether options can be tapped.
     */
    public int mode = 0;

    /**
     * Only result mode shows the score line; in answering mode it is hidden whatever text is
     * passed, which is why fetchQuiz can pass an empty string.
     */
    private void showScore(String text) {
        if (mode == 1) {
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText(text);
        } else {
            scoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each question in a fresh QuizQuestionDetailTo with no answers yet and refills the list
     * the adapter shares, so the rebuilt rows come up in the given mode. The answers array is
     * recreated with one null slot per question, which drops any earlier picks.
     */
    private void loadQuiz(QuizTo quiz, int mode) {
        this.mode = mode;
        adapter.setMode(mode);
        this.quiz = quiz;
        questions.clear();
        answers = new List[quiz.questions.size()];
        if (quiz.questions != null && quiz.questions.size() > 0) {
            for (JinyongQuestionTo to : quiz.questions) {
                QuizQuestionDetailTo detail = new QuizQuestionDetailTo();
                detail.question = to;
                questions.add(detail);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every choice before the rows are rebuilt so the option adapter can colour it. Example:
     * correct ids [b] and picked [c] give b type 1, c type 2 and every other choice type 0. If a
     * question has no correct ids, its choices keep whatever type they had, and a pick is only
     * marked wrong when correct ids exist.
     */
    private void showResult(List<QuizQuestionDetailTo> details, int mode) {
        //mode 0,没有回答过试题，1.有答案，展示红绿
        this.mode = mode;
        adapter.setMode(mode);
        questions.clear();
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                QuizQuestionDetailTo detailTo = details.get(i);
                List<String> account_answer = detailTo.account_answer;
                List<String> correct_answer = detailTo.correct_answer;
                // type: 0 plain, 1 correct answer, 2 chosen but wrong
                for (JinyongQuizOptionEntity entity : detailTo.question.choices) {
                    // The inner loop stops at the first correct id equal to this choice, so the
                    // choice ends as 1 if any correct id matches and as 0 otherwise.
                    if (correct_answer != null && correct_answer.size() > 0) {
                        for (String correct : correct_answer) {
                            if (entity.id.equals(correct)) {
                                entity.type = 1;
                                break;
                            } else {
                                entity.type = 0;
                            }
                        }

                    }
                    // Runs after the correct-answer pass, so a picked choice that is not correct
                    // has its 0 overwritten with 2, while a correct pick keeps its 1.
                    if (account_answer != null && account_answer.size() > 0) {
                        for (String answer : account_answer) {
                            if (correct_answer != null && correct_answer.size() > 0 && answer.equals(entity.id)) {
                                boolean correct = false;
                                for (String one : correct_answer) {
                                    if (answer.equals(one)) {
                                        correct = true;
                                    }
                                }
                                if (!correct) {
                                    entity.type = 2;
                                }

                            }
                        }

                    }

                }
            }
        }
        // details goes into the list as is, so the types just written are the ones the rows draw.
        if (details != null) {
            questions.addAll(details);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until a quiz has loaded. answerEntity is filled before the checks, but it is
     * only sent once every question has at least one pick and the user confirms the dialog.
     */
    private void submitAnswers() {
        //提交所有信息
        if (quiz != null) {
            answerEntity.quiz = quiz.id;
            answerEntity.answers = answers;
            if (answers.length != 0) {
                for (int i = 0; i < answers.length; i++) {
                    List<String> one = answers[i];
                    // The first question with no pick stops the submit with a hint, and nothing is
                    // sent.
                    if (one == null || one.size() == 0) {
                        ToastUtils.showToast(context, getString(R.string.tips_quiz_confirm));
                        return;
                    }
                }
            }

            DialogUtils.showConfirmAlert(this, getString(R.string.dialog_title), "确定提交?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On success the server's graded detail replaces the questions and the score
                    // line is filled; a failed call leaves the screen in answering mode with the
                    // same picks.
                    repository.submitQuizAnswer(answerEntity, new ResultCallback<AnswerSuccessEntity>() {
                        @Override
                        public void onSuccess(AnswerSuccessEntity successEntity) {

                            submitButton.setVisibility(View.GONE);
                            // showResult sets mode to 1 first, so the timer and score calls that
                            // follow hide the timer and show the score.
                            showResult(successEntity.detail, 1);
                            // The format receives total first and score second.
                            String result = String.format(context.getString(R.string.top_score), successEntity.total, successEntity.score);
                            updateTimerVisibility();
                            showScore(result);

                        }

                        @Override
                        public void onFailure(Throwable t, Boolean networkFail) {
                        }
                    });
                }
            }, null);
        }
    }

    /**
     * Turns the limit into an absolute end time; for example, 10 minutes started at time t ends at
     * t + 600000 ms. This activity is the listener, so onFinish runs when the time is up.
     */
    private void startCountdown(long minutes) {
        long endTime = System.currentTimeMillis() + minutes * 60 * 1000;
        timer.setVisibility(View.VISIBLE);
        timer.setListener(this);
        timer.setEndTime(endTime);
    }

    /**
     * Read after the mode changes; result mode hides the countdown.
     */
    private void updateTimerVisibility() {
        if (mode == 0) {
            timer.setVisibility(View.VISIBLE);
        } else {
            timer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        repository = new ForumRepository(getApiClient(), getDisposables());
        questions = new ArrayList<>();
        answerEntity = new QuizAnswerRawEntity();
        // A value other than -1 means the screen shows a result posted on EventBus. Only then is
        // the activity registered, and onDestroy mirrors that when it unregisters.
        detailFlag = getIntent().getIntExtra("detail", -1);
        // The adapter is given the same list object as questions, so clearing and refilling that
        // list and then calling notifyDataSetChanged is how loadQuiz and showResult update the
        // rows.
        adapter = new JinyongQuizAdaper(context, R.layout.item_jinyong_contest, questions);
        if (detailFlag != -1) {
            EventBus.getDefault().register(this);
        } else {
            fetchQuiz();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOptionListener(this);
    }

    @SuppressLint("ResourceType")
    @Override
    public void initListeners() {
        // Stays hidden until fetchQuiz finds questions to answer.
        submitButton.setVisibility(View.GONE);
        submitButton.setText(context.getString(R.string.confirm));
        submitButton.setBackground(context.getResources().getDrawable(R.drawable.sl_bg_e66a17_fff_12));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
            }
        });
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        submitButton.setPadding(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 4));
        submitButton.setTextColor(context.getResources().getColorStateList(R.drawable.sl_textcolor_fff_e66a17));
        enableBackButton();
    }

    @Override
    public void initViews() {
        submitButton = (TextView) findViewById(R.id.text_right);
        scoreText = (TextView) findViewById(R.id.tv_top_score);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        timer = (RoundProgressBar) findViewById(R.id.circle_progress);
    }

    /**
     * Removes only the first stored id equal to the tapped choice's id; a question with no list
     * yet, or an id that is not stored, is left unchanged.
     */
    @Override
    public void onOptionDeselected(int index, int optionIndex) {
        List<String> deselect = answers[index];
        if (deselect != null) {
            int find = 0;
            boolean found = false;
            for (int i = 0; i < deselect.size(); i++) {
                String answerId = deselect.get(i);
                if (answerId.equals(quiz.questions.get(index).choices.get(optionIndex).id)) {
                    find = i;
                    found = true;
                    break;
                }
            }
            if (found) {
                deselect.remove(find);
            }

        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_jinyong_contest;
    }

    /**
     * Creates the question's list on its first pick; index is the question position and
     * optionIndex the choice position, both resolved against quiz.questions.
     */
    @Override
    public void onOptionSelected(int index, int optionIndex) {
        List<String> select = answers[index];
        if (select != null) {
            select.add(quiz.questions.get(index).choices.get(optionIndex).id);
        } else {
            select = new ArrayList<>();
            select.add(quiz.questions.get(index).choices.get(optionIndex).id);
            answers[index] = select;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (detailFlag != -1) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reached when the countdown ends. Only answering mode ends the quiz, with a dialog that can
     * only be dismissed by closing the screen.
     */
    @Override
    public void onFinish() {
        if (mode == 0) {
            DialogUtils.showNonCancelableOkAlert(context, getString(R.string.tips_quiz_out_time), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered once it
     * registers; the event is skipped if the views have not been found yet.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMessage(QuizScoreEntity scoreEntity) {
        if (scoreEntity != null && submitButton != null) {
            submitButton.setVisibility(View.GONE);
            showResult(scoreEntity.detail, 1);

            String result = String.format(context.getString(R.string.top_score), scoreEntity.total, scoreEntity.score);
            updateTimerVisibility();
            showScore(result);


        }
    }

    /**
     * A non-empty question list means the quiz is still open to answer. An empty or missing list
     * is taken as already answered, so quizTo.detail and the score are shown instead. A failed
     * call changes nothing on screen.
     */
    public void fetchQuiz() {
        repository.getQuiz(new ResultCallback<QuizTo>() {
            @Override
            public void onSuccess(QuizTo quizTo) {
                if (quizTo.questions != null && quizTo.questions.size() > 0) {
                    startCountdown(quizTo.limit_minutes);
                    submitButton.setVisibility(View.VISIBLE);
                    loadQuiz(quizTo, 0);
                    showScore("");
                } else {
                    showResult(quizTo.detail, 1);

                    String result = String.format(context.getString(R.string.top_score), quizTo.total, quizTo.score);
                    showScore(result);
                    updateTimerVisibility();
                }
            }

            @Override
            public void onFailure(Throwable t, Boolean networkFail) {
            }
        });
    }
}
