/*
 * Holds a quiz string and an array in which each element is a list of answer strings.
 */
package com.garveto.jinyong.rawentity;

import java.util.List;

/**
 * 答题接口
 */
public class QuizAnswerRawEntity {
    public String quiz;
    public List<String>[] answers;

}
