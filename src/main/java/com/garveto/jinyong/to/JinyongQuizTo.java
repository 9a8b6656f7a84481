/*
 * Holds one quiz question read through Gson, whose serialized names map the JSON keys is_multiple,
 * content and choices onto the public fields.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.JinyongQuizOptionEntity;

import java.util.List;

public class JinyongQuizTo {
/*
* "is_multiple": false,
			"content": "以下哪一个不是金庸的作品？",
			"choices": [
				{
					"content": "射雕英雄传",
					"is_correct": false
				}*/
	@SerializedName("is_multiple")
	public boolean is_multiple;
	@SerializedName("content")
	public String content;
	@SerializedName("choices")
	public List<JinyongQuizOptionEntity> choices;

	/**
	 * Starts at -1, which is not a valid index into choices.
	 */
	public int oldCheck = -1;

}
