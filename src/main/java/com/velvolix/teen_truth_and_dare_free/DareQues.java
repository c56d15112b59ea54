/*
 * Picks one dare question at random when constructed and hands it back on request. The constructor
 * resolves every dare string resource through the given Context into an array, draws a single
 * index with a fresh Random, and stores that entry. getQues then returns the stored string, so
 * each instance yields one fixed question and a new instance is needed for another draw.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.content.Context;

import java.util.Random;

/**
 * Dare question picked at random from the string resources
**/
public class DareQues {

    /**
     * Context given to the constructor and used to resolve the string resources; it must be
     * non-null, or the first getString call throws a NullPointerException.
     */
    Context mContext;
    /**
     * The chosen question; this null start value is always overwritten before the constructor
     * returns, so getQues hands back an entry of questions.
     */
    String mQuestion = null;
    /**
     * All dare texts in resource order, dques1 at index 0 up to dques153 at index 152; the array
     * stays filled after construction.
     */
    String[] questions;

    /**
     * Does all the work eagerly: every string is read in the Context's configuration at this
     * moment, so a later locale change does not alter an instance already built.
     */
    public DareQues(Context context) {
        mContext = context;
        // All 153 lookups run on every construction. Adding a dare means adding its string
        // resource and an entry here; the draw below uses questions.length, so no other count
        // needs updating.
        questions = new String[]{mContext.getString(R.string.dques1), mContext.getString(R.string.dques2), mContext.getString(R.string.dques3), mContext.getString(R.string.dques4), mContext.getString(R.string.dques5), mContext.getString(R.string.dques6),
                mContext.getString(R.string.dques7), mContext.getString(R.string.dques8), mContext.getString(R.string.dques9), mContext.getString(R.string.dques10), mContext.getString(R.string.dques11),
                mContext.getString(R.string.dques12), mContext.getString(R.string.dques13), mContext.getString(R.string.dques14), mContext.getString(R.string.dques15), mContext.getString(R.string.dques16),
                mContext.getString(R.string.dques17), mContext.getString(R.string.dques18), mContext.getString(R.string.dques19), mContext.getString(R.string.dques20), mContext.getString(R.string.dques21),
                mContext.getString(R.string.dques22), mContext.getString(R.string.dques23), mContext.getString(R.string.dques24), mContext.getString(R.string.dques25), mContext.getString(R.string.dques26),
                mContext.getString(R.string.dques27), mContext.getString(R.string.dques28), mContext.getString(R.string.dques29), mContext.getString(R.string.dques30), mContext.getString(R.string.dques31),
                mContext.getString(R.string.dques32), mContext.getString(R.string.dques33), mContext.getString(R.string.dques34), mContext.getString(R.string.dques35), mContext.getString(R.string.dques36),
                mContext.getString(R.string.dques37), mContext.getString(R.string.dques38), mContext.getString(R.string.dques39), mContext.getString(R.string.dques40), mContext.getString(R.string.dques41),
                mContext.getString(R.string.dques42), mContext.getString(R.string.dques43), mContext.getString(R.string.dques44), mContext.getString(R.string.dques45), mContext.getString(R.string.dques46),
                mContext.getString(R.string.dques47), mContext.getString(R.string.dques48), mContext.getString(R.string.dques49), mContext.getString(R.string.dques50), mContext.getString(R.string.dques51),
                mContext.getString(R.string.dques52), mContext.getString(R.string.dques53), mContext.getString(R.string.dques54), mContext.getString(R.string.dques55), mContext.getString(R.string.dques56),
                mContext.getString(R.string.dques57), mContext.getString(R.string.dques58), mContext.getString(R.string.dques59), mContext.getString(R.string.dques60), mContext.getString(R.string.dques61),
                mContext.getString(R.string.dques62), mContext.getString(R.string.dques63), mContext.getString(R.string.dques64), mContext.getString(R.string.dques65), mContext.getString(R.string.dques66),
                mContext.getString(R.string.dques67), mContext.getString(R.string.dques68), mContext.getString(R.string.dques69), mContext.getString(R.string.dques70), mContext.getString(R.string.dques71),
                mContext.getString(R.string.dques72), mContext.getString(R.string.dques73), mContext.getString(R.string.dques74), mContext.getString(R.string.dques75), mContext.getString(R.string.dques76),
                mContext.getString(R.string.dques77), mContext.getString(R.string.dques78), mContext.getString(R.string.dques79), mContext.getString(R.string.dques80), mContext.getString(R.string.dques81),
                mContext.getString(R.string.dques82), mContext.getString(R.string.dques83), mContext.getString(R.string.dques84), mContext.getString(R.string.dques85), mContext.getString(R.string.dques86),
                mContext.getString(R.string.dques87), mContext.getString(R.string.dques88), mContext.getString(R.string.dques89), mContext.getString(R.string.dques90), mContext.getString(R.string.dques91),
                mContext.getString(R.string.dques92), mContext.getString(R.string.dques93), mContext.getString(R.string.dques94), mContext.getString(R.string.dques95), mContext.getString(R.string.dques96),
                mContext.getString(R.string.dques97), mContext.getString(R.string.dques98), mContext.getString(R.string.dques99), mContext.getString(R.string.dques100), mContext.getString(R.string.dques101),
                mContext.getString(R.string.dques102), mContext.getString(R.string.dques103), mContext.getString(R.string.dques104), mContext.getString(R.string.dques105), mContext.getString(R.string.dques106),
                mContext.getString(R.string.dques107), mContext.getString(R.string.dques108), mContext.getString(R.string.dques109), mContext.getString(R.string.dques110), mContext.getString(R.string.dques111),
                mContext.getString(R.string.dques112), mContext.getString(R.string.dques113), mContext.getString(R.string.dques114), mContext.getString(R.string.dques115), mContext.getString(R.string.dques116),
                mContext.getString(R.string.dques117), mContext.getString(R.string.dques118), mContext.getString(R.string.dques119), mContext.getString(R.string.dques120), mContext.getString(R.string.dques121),
                mContext.getString(R.string.dques122), mContext.getString(R.string.dques123), mContext.getString(R.string.dques124), mContext.getString(R.string.dques125), mContext.getString(R.string.dques126),
                mContext.getString(R.string.dques127), mContext.getString(R.string.dques128), mContext.getString(R.string.dques129), mContext.getString(R.string.dques130), mContext.getString(R.string.dques131),
                mContext.getString(R.string.dques132), mContext.getString(R.string.dques133), mContext.getString(R.string.dques134), mContext.getString(R.string.dques135),
                mContext.getString(R.string.dques136), mContext.getString(R.string.dques137), mContext.getString(R.string.dques138), mContext.getString(R.string.dques139), mContext.getString(R.string.dques140),
                mContext.getString(R.string.dques141), mContext.getString(R.string.dques142), mContext.getString(R.string.dques143), mContext.getString(R.string.dques144), mContext.getString(R.string.dques145),
                mContext.getString(R.string.dques146), mContext.getString(R.string.dques147), mContext.getString(R.string.dques148), mContext.getString(R.string.dques149), mContext.getString(R.string.dques150),
                mContext.getString(R.string.dques151), mContext.getString(R.string.dques152), mContext.getString(R.string.dques153)
        };
        // A new unseeded Random per instance, so draws are independent across instances and the
        // same question can come up twice in a row.
        Random rd = new Random();
        // nextInt(n) is uniform over 0 to n-1; with 153 entries it returns 0 to 152, e.g. 0 picks
        // dques1 and 152 picks dques153, so the index is always in bounds.
        int q = rd.nextInt(questions.length);
        // Only this one string is exposed through getQues.
        mQuestion = questions[q];
    }

    /**
     * Returns the same question on every call for this instance; it does no new draw and no
     * resource lookup.
     */
    public String getQues() {
        return mQuestion;
    }
}
