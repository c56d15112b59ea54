/*
 * Picks one random truth question for a caller. The constructor resolves 110 string resources
 * through the given Context into an array, chooses one entry with java.util.Random and stores it.
 * getQues then returns that stored question on every call, so a new question needs a new instance,
 * and the array is rebuilt at each construction.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.content.Context;

import java.util.Random;

public class TruthQues {
	/**
	 * Kept after construction, though only the constructor reads it in this class.
	 */
	Context context;
	/**
	 * Set once in the constructor to the randomly chosen entry; getQues returns this value.
	 */
	String currentQuestion = null;
	/**
	 * Ordered as resources tques1 through tques110; its length bounds the random index.
	 */
	String[] questions;

	/**
	 * Requires a non-null Context, since every entry is looked up through it immediately. The
	 * texts therefore follow the resources and locale of that Context at construction time.
	 */
	public TruthQues(Context con) {
		this.context = con;
		questions = new String[] { context.getString(R.string.tques1),
				context.getString(R.string.tques2),
				context.getString(R.string.tques3),
				context.getString(R.string.tques4),
				context.getString(R.string.tques5),
				context.getString(R.string.tques6),
				context.getString(R.string.tques7),
				context.getString(R.string.tques8),
				context.getString(R.string.tques9),
				context.getString(R.string.tques10),
				context.getString(R.string.tques11),
				context.getString(R.string.tques12),
				context.getString(R.string.tques13),
				context.getString(R.string.tques14),
				context.getString(R.string.tques15),
				context.getString(R.string.tques16),
				context.getString(R.string.tques17),
				context.getString(R.string.tques18),
				context.getString(R.string.tques19),
				context.getString(R.string.tques20),
				context.getString(R.string.tques21),
				context.getString(R.string.tques22),
				context.getString(R.string.tques23),
				context.getString(R.string.tques24),
				context.getString(R.string.tques25),
				context.getString(R.string.tques26),
				context.getString(R.string.tques27),
				context.getString(R.string.tques28),
				context.getString(R.string.tques29),
				context.getString(R.string.tques30),
				context.getString(R.string.tques31),
				context.getString(R.string.tques32),
				context.getString(R.string.tques33),
				context.getString(R.string.tques34),
				context.getString(R.string.tques35),
				context.getString(R.string.tques36),
				context.getString(R.string.tques37),
				context.getString(R.string.tques38),
				context.getString(R.string.tques39),
				context.getString(R.string.tques40),
				context.getString(R.string.tques41),
				context.getString(R.string.tques42),
				context.getString(R.string.tques43),
				context.getString(R.string.tques44),
				context.getString(R.string.tques45),
				context.getString(R.string.tques46),
				context.getString(R.string.tques47),
				context.getString(R.string.tques48),
				context.getString(R.string.tques49),
				context.getString(R.string.tques50),
				context.getString(R.string.tques51),
				context.getString(R.string.tques52),
				context.getString(R.string.tques53),
				context.getString(R.string.tques54),
				context.getString(R.string.tques55),
				context.getString(R.string.tques56),
				context.getString(R.string.tques57),
				context.getString(R.string.tques58),
				context.getString(R.string.tques59),
				context.getString(R.string.tques60),
				context.getString(R.string.tques61),
				context.getString(R.string.tques62),
				context.getString(R.string.tques63),
				context.getString(R.string.tques64),
				context.getString(R.string.tques65),
				context.getString(R.string.tques66),
				context.getString(R.string.tques67),
				context.getString(R.string.tques68),
				context.getString(R.string.tques69),
				context.getString(R.string.tques70),
				context.getString(R.string.tques71),
				context.getString(R.string.tques72),
				context.getString(R.string.tques73),
				context.getString(R.string.tques74),
				context.getString(R.string.tques75),
				context.getString(R.string.tques76),
				context.getString(R.string.tques77),
				context.getString(R.string.tques78),
				context.getString(R.string.tques79),
				context.getString(R.string.tques80),
				context.getString(R.string.tques81),
				context.getString(R.string.tques82),
				context.getString(R.string.tques83),
				context.getString(R.string.tques84),
				context.getString(R.string.tques85),
				context.getString(R.string.tques86),
				context.getString(R.string.tques87),
				context.getString(R.string.tques88),
				context.getString(R.string.tques89),
				context.getString(R.string.tques90),
				context.getString(R.string.tques91),
				context.getString(R.string.tques92),
				context.getString(R.string.tques93),
				context.getString(R.string.tques94),
				context.getString(R.string.tques95),
				context.getString(R.string.tques96),
				context.getString(R.string.tques97),
				context.getString(R.string.tques98),
				context.getString(R.string.tques99),
				context.getString(R.string.tques100),
				context.getString(R.string.tques101),
				context.getString(R.string.tques102),
				context.getString(R.string.tques103),
				context.getString(R.string.tques104),
				context.getString(R.string.tques105),
				context.getString(R.string.tques106),
				context.getString(R.string.tques107),
				context.getString(R.string.tques108),
				context.getString(R.string.tques109),
				context.getString(R.string.tques110) };
		Random r = new Random();
		// nextInt(questions.length) returns 0 to 109 with equal chance; for example, 37 selects
		// the text of tques38. Each instance uses its own unseeded Random, so separate instances
		// may repeat a question.
		int rn = r.nextInt(questions.length);
		currentQuestion = questions[rn];

	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns the question fixed at construction; repeated calls on one instance give the same
	 * text.
	 */
	public String getQues() {
		return currentQuestion;
	}
}
