/*
 * Adapts an IEffortEx to the plain Effort interface by delegating every other accessor to the
 * wrapped object, while the description carries the pause duration as a text prefix. Reading the
 * description encodes the pause into the text. Setting it decodes a leading prefix back into a
 * pause and a clean description. This lets the pause round-trip through a server that stores only
 * Effort fields.
 */
package com.weldenex.fred.client.servertuning;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Task;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * New effort object to smoothly translate between our IEffortEx with pause
 * identification and the used Effort objects with description data in it to
 * stay compatible with the database.
 * 
 */
final class CTunedEffort implements Effort {
    /**
     * Pre-text for descriptions to identify pause durations 
     */
    private static final String PAUSE_DURATION_PATTERN_FORMAT = "##PAUSE:%d##%s";
    /**
     * Matches the prefix only at the very start of the text, and only with unsigned decimal
     * digits.
     */
    private static final Pattern PAUSE_DURATION_PATTERN_REGEX = Pattern.compile("^##PAUSE:([0-9]+)##");
    
    private final IEffortEx mf_oRealEffort;
    
    public CTunedEffort(IEffortEx oRealEffort) {
        this.mf_oRealEffort = oRealEffort;
    }
    
    public IEffortEx getInnerEffort() {
        return mf_oRealEffort;
    }

    /**
     * {@inheritDoc }
     */
    public Calendar getBegin() {
        return mf_oRealEffort.getBegin();
    }

    /**
     * {@inheritDoc }
     */
    public int getCategory() {
        return mf_oRealEffort.getCategory();
    }

    /**
     * {@inheritDoc }
     */
    public String getDescription() {
        // A zero pause with an empty description yields an empty string rather than "##PAUSE:0##",
        // so empty efforts stay empty on the server. Any other pair is prefixed; for example,
        // pause 15 with "Meeting" gives "##PAUSE:15##Meeting".
        if (mf_oRealEffort.getPauseDuration() == 0 && "".equals(mf_oRealEffort.getDescription())) {
            return "";
        }
        // encode pause duration
        return String.format(PAUSE_DURATION_PATTERN_FORMAT, mf_oRealEffort.getPauseDuration(), mf_oRealEffort.getDescription());
    }

    /**
     * {@inheritDoc }
     */
    public int getDuration() {
        return mf_oRealEffort.getDuration();
    }

    /**
     * {@inheritDoc }
     */
    public Person getPerson() {
        return mf_oRealEffort.getPerson();
    }

    /**
     * {@inheritDoc }
     */
    public Task getTask() {
        return mf_oRealEffort.getTask();
    }

    /**
     * {@inheritDoc }
     */
    public void setBegin(Calendar oNewCalendar) {
        mf_oRealEffort.setBegin(oNewCalendar);
    }

    /**
     * {@inheritDoc }
     */
    public void setCategory(int nCategory) {
        mf_oRealEffort.setCategory(nCategory);
    }

    /**
     * {@inheritDoc }
     */
    public void setDescription(String sDescription) {
        // decode pause-duration
        Matcher oMatcher = PAUSE_DURATION_PATTERN_REGEX.matcher(sDescription);
        
        // lookingAt anchors at the start without needing the whole text to match, so
        // "##PAUSE:15##Meeting" sets pause 15 and description "Meeting". Text without the prefix
        // leaves the pause unchanged and is stored as given. Digits beyond int range make
        // Integer.parseInt throw NumberFormatException.
        if (oMatcher.lookingAt() && oMatcher.groupCount() == 1) {
            // fill pause duration
            mf_oRealEffort.setPauseDuration(Integer.parseInt(oMatcher.group(1)));
            // fill clean description
            sDescription = sDescription.substring(oMatcher.group().length());
        }
        
        mf_oRealEffort.setDescription(sDescription);
    }

    /**
     * {@inheritDoc }
     */
    public void setDuration(int nDuration) {
        mf_oRealEffort.setDuration(nDuration);
    }

    /**
     * {@inheritDoc }
     */
    public void setPerson(Person oPerson) {
        mf_oRealEffort.setPerson(oPerson);
    }

    /**
     * {@inheritDoc }
     */
    public void setTask(Task oNewTask) {
        mf_oRealEffort.setTask(oNewTask);
    }

    /**
     * {@inheritDoc }
     */
    public String getID() {
        return mf_oRealEffort.getID();
    }

    /**
     * {@inheritDoc }
     */
    public void setID(String sID) {
        mf_oRealEffort.setID(sID);
    }
}
