/*
 * Holds the disposition flags of an audio stream, one int for each JSON key such as default, dub
 * or forced, which Jackson binds through the @JsonProperty names on the fields and setters. The
 * values are stored exactly as given and are not checked to be 0 or 1. AudioMetadata holds one
 * instance and calls its equals, hashCode and toString from its own, so these three must stay
 * consistent with one another.
 */
package cn.lorleto.fx.video.common.baen;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mutable bean created through the implicit no-arg constructor. Any flag whose key is absent from
 * the JSON stays 0.
 */
public class AudioMetadataDisposition {
    /**
     * A Java field cannot be named default, a reserved word, so the annotation maps the JSON key
     * "default" onto defaultValue. The accessors and toString use the field name, not the key.
     */
    @JsonProperty("default")
    private int defaultValue;
    @JsonProperty("dub")

    private int dub;
    @JsonProperty("original")

    private int original;
    @JsonProperty("comment")

    private int comment;
    @JsonProperty("lyrics")

    private int lyrics;
    @JsonProperty("karaoke")

    private int karaoke;
    @JsonProperty("forced")

    private int forced;
    @JsonProperty("hearing_impaired")

    private int hearingImpaired;
    @JsonProperty("visual_impaired")

    private int visualImpaired;
    @JsonProperty("clean_effects")

    private int cleanEffects;
    @JsonProperty("attached_pic")

    private int attachedPic;
    @JsonProperty("timed_thumbnails")

    private int timedThumbnails;

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getDub() {
        return dub;
    }

    public int getOriginal() {
        return original;
    }

    public int getComment() {
        return comment;
    }

    public int getLyrics() {
        return lyrics;
    }

    public int getKaraoke() {
        return karaoke;
    }

    public int getForced() {
        return forced;
    }

    public int getHearingImpaired() {
        return hearingImpaired;
    }

    public int getVisualImpaired() {
        return visualImpaired;
    }

    public int getCleanEffects() {
        return cleanEffects;
    }

    public int getAttachedPic() {
        return attachedPic;
    }

    public int getTimedThumbnails() {
        return timedThumbnails;
    }

    /**
     * Repeats the field's key. Keep the two in step if the key ever changes.
     */
    @JsonProperty("default")
    public void setDefaultValue(final int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @JsonProperty("dub")
    public void setDub(final int dub) {
        this.dub = dub;
    }

    @JsonProperty("original")
    public void setOriginal(final int original) {
        this.original = original;
    }

    @JsonProperty("comment")
    public void setComment(final int comment) {
        this.comment = comment;
    }

    @JsonProperty("lyrics")
    public void setLyrics(final int lyrics) {
        this.lyrics = lyrics;
    }

    @JsonProperty("karaoke")
    public void setKaraoke(final int karaoke) {
        this.karaoke = karaoke;
    }

    @JsonProperty("forced")
    public void setForced(final int forced) {
        this.forced = forced;
    }

    @JsonProperty("hearing_impaired")
    public void setHearingImpaired(final int hearingImpaired) {
        this.hearingImpaired = hearingImpaired;
    }

    @JsonProperty("visual_impaired")
    public void setVisualImpaired(final int visualImpaired) {
        this.visualImpaired = visualImpaired;
    }

    @JsonProperty("clean_effects")
    public void setCleanEffects(final int cleanEffects) {
        this.cleanEffects = cleanEffects;
    }

    @JsonProperty("attached_pic")
    public void setAttachedPic(final int attachedPic) {
        this.attachedPic = attachedPic;
    }

    @JsonProperty("timed_thumbnails")
    public void setTimedThumbnails(final int timedThumbnails) {
        this.timedThumbnails = timedThumbnails;
    }

    /**
     * Compares all twelve flags with != and returns false at the first mismatch. All fields are
     * primitive, so no null handling is needed.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof AudioMetadataDisposition)) {
            return false;
        } else {
            AudioMetadataDisposition other = (AudioMetadataDisposition) o;
            // Lets the other object veto equality, which keeps the check symmetric with subclasses
            // that override canEqual.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getDefaultValue() != other.getDefaultValue()) {
                return false;
            } else if (this.getDub() != other.getDub()) {
                return false;
            } else if (this.getOriginal() != other.getOriginal()) {
                return false;
            } else if (this.getComment() != other.getComment()) {
                return false;
            } else if (this.getLyrics() != other.getLyrics()) {
                return false;
            } else if (this.getKaraoke() != other.getKaraoke()) {
                return false;
            } else if (this.getForced() != other.getForced()) {
                return false;
            } else if (this.getHearingImpaired() != other.getHearingImpaired()) {
                return false;
            } else if (this.getVisualImpaired() != other.getVisualImpaired()) {
                return false;
            } else if (this.getCleanEffects() != other.getCleanEffects()) {
                return false;
            } else if (this.getAttachedPic() != other.getAttachedPic()) {
                return false;
            } else {
                // The comparison of the last flag is the result once all the others have matched.
                return this.getTimedThumbnails() == other.getTimedThumbnails();
            }
        }
    }

    /**
     * Protected hook for equals. Override it together with equals in any subclass that adds state.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AudioMetadataDisposition;
    }

    /**
     * Starts from 1 and folds in each flag as result * 59 + flag. With default 1 and dub 0 the
     * result goes 1, then 60, then 3540 before the other ten flags are added, and overflow wraps
     * silently.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getDefaultValue();
        result = result * PRIME + this.getDub();
        result = result * PRIME + this.getOriginal();
        result = result * PRIME + this.getComment();
        result = result * PRIME + this.getLyrics();
        result = result * PRIME + this.getKaraoke();
        result = result * PRIME + this.getForced();
        result = result * PRIME + this.getHearingImpaired();
        result = result * PRIME + this.getVisualImpaired();
        result = result * PRIME + this.getCleanEffects();
        result = result * PRIME + this.getAttachedPic();
        result = result * PRIME + this.getTimedThumbnails();
        return result;
    }

    /**
     * Lists the flags in declaration order, using the Java field names, so the JSON key "default"
     * appears as defaultValue.
     */
    @Override
    public String toString() {
        return "AudioMetadataDisposition(defaultValue=" + this.getDefaultValue() + ", dub=" + this.getDub() + ", original=" + this.getOriginal() + ", comment=" + this.getComment() + ", lyrics=" + this.getLyrics() + ", karaoke=" + this.getKaraoke() + ", forced=" + this.getForced() + ", hearingImpaired=" + this.getHearingImpaired() + ", visualImpaired=" + this.getVisualImpaired() + ", cleanEffects=" + this.getCleanEffects() + ", attachedPic=" + this.getAttachedPic() + ", timedThumbnails=" + this.getTimedThumbnails() + ")";
    }
}
