/*
 * Holds the properties of one audio stream parsed from a JSON description with snake_case keys
 * such as codec_name or sample_rate. Jackson fills each field through the field or setter carrying
 * the matching @JsonProperty key, while disposition and tags are matched by their bean names and
 * handed to AudioMetadataDisposition and Tags. Counts and rates are plain int, so a missing key
 * leaves them at 0, whereas missing strings, the BigDecimal duration and the nested objects stay
 * null. equals, hashCode and toString cover all 27 fields, and equality of the nested parts rests
 * on AudioMetadataDisposition.equals and Tags.equals.
 */
package cn.lorleto.fx.video.common.baen;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * Mutable bean with no declared constructor, so Jackson builds it through the implicit no-arg
 * constructor and then calls setters. Populate it fully before putting it into a hash-based
 * collection, since hashCode reads every field and changes whenever a setter runs.
 */
public class AudioMetadata {
    /**
     * 也就是流的索引，比如 0，2这种
     */
    @JsonProperty("index")
    private int index;
    @JsonProperty("codec_name")
    private String codecName;
    @JsonProperty("codec_long_name")

    private String codecLongName;
    @JsonProperty("profile")

    private String profile;
    /**
     * video subtitle audio data
     */
    @JsonProperty("codec_type")

    private String codecType;
    /**
     * Held verbatim as the JSON string. Nothing in this class parses it into a number, so two
     * spellings of the same value compare unequal.
     */
    @JsonProperty("codec_time_base")

    private String codecTimeBase;
    @JsonProperty("codec_tag_string")

    private String codecTagString;
    /**
     * Kept separate from codecTagString and stored as a string, not an int, so equals compares the
     * text exactly as Jackson received it.
     */
    @JsonProperty("codec_tag")

    private String codecTag;

    @JsonProperty("sample_fmt")
    private String sampleFmt;

    /**
     * 也让取样频率
     */
    @JsonProperty("sample_rate")
    private int sampleRate;
    /**
     * Primitive int, so a stream whose JSON lacks channels reads back as 0 rather than null.
     */
    @JsonProperty("channels")
    private int channels;
    @JsonProperty("channel_layout")

    private String channelLayout;

    /**
     * 每样本的位数
     */
    @JsonProperty("bits_per_sample")
    private int bitsPerSample;
    /**
     * 理论帧率
     */
    @JsonProperty("r_frame_rate")

    private String rFrameRate;
    /**
     * 平均帧率
     */
    @JsonProperty("avg_frame_rate")

    private String avgFrameRate;
    /**
     * Stored as the raw string like codecTimeBase. This class does no arithmetic with it, so any
     * use alongside startPts or durationTs has to parse it first.
     */
    @JsonProperty("time_base")

    private String timeBase;
    /**
     * Primitive int, so an absent start_pts reads back as 0 and cannot be told apart from a
     * reported zero. Values beyond the int range cannot be held.
     */
    @JsonProperty("start_pts")

    private int startPts;
    /**
     * Kept as a string, unlike duration, so it is compared and hashed by exact text: "0.000000"
     * and "0" are different values here.
     */
    @JsonProperty("start_time")

    private String startTime;
    /**
     * Same int range limit and default of 0 as startPts.
     */
    @JsonProperty("duration_ts")

    private int durationTs;
    /**
     * 当前流的时长，单位秒
     */
    @JsonProperty("duration")

    private BigDecimal duration;
    /**
     * int like the other counters, so rates above Integer.MAX_VALUE do not fit, and 0 means either
     * absent or reported as zero.
     */
    @JsonProperty("bit_rate")

    private int bitRate;
    @JsonProperty("max_bit_rate")

    private int maxBitRate;
    /**
     * nbFrames, nbReadFrames and nbReadPackets all default to 0 when their keys are absent from
     * the JSON.
     */
    @JsonProperty("nb_frames")

    private int nbFrames;
    @JsonProperty("nb_read_frames")

    private int nbReadFrames;
    @JsonProperty("nb_read_packets")

    private int nbReadPackets;

    private AudioMetadataDisposition disposition;

    /**
     * Bound by bean name like disposition, so the JSON key is "tags" only as long as the accessor
     * names stay getTags and setTags.
     */
    private Tags tags;

    public int getIndex() {
        return index;
    }

    public String getCodecName() {
        return codecName;
    }

    public String getCodecLongName() {
        return codecLongName;
    }

    public String getProfile() {
        return profile;
    }

    public String getCodecType() {
        return codecType;
    }

    public String getCodecTimeBase() {
        return codecTimeBase;
    }

    public String getCodecTagString() {
        return codecTagString;
    }

    public String getCodecTag() {
        return codecTag;
    }

    public String getSampleFmt() {
        return sampleFmt;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public String getChannelLayout() {
        return channelLayout;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public String getRFrameRate() {
        return rFrameRate;
    }

    public String getAvgFrameRate() {
        return avgFrameRate;
    }

    public String getTimeBase() {
        return timeBase;
    }

    public int getStartPts() {
        return startPts;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getDurationTs() {
        return durationTs;
    }

    public BigDecimal getDuration() {
        return duration;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getMaxBitRate() {
        return maxBitRate;
    }

    public int getNbFrames() {
        return nbFrames;
    }

    public int getNbReadFrames() {
        return nbReadFrames;
    }

    public int getNbReadPackets() {
        return nbReadPackets;
    }

    public AudioMetadataDisposition getDisposition() {
        return disposition;
    }

    public Tags getTags() {
        return tags;
    }

    /**
     * Each setter repeats the key of its field annotation. When a key changes, change both so
     * field and setter still name the same JSON property.
     */
    @JsonProperty("index")
    public void setIndex(final int index) {
        this.index = index;
    }

    @JsonProperty("codec_name")
    public void setCodecName(final String codecName) {
        this.codecName = codecName;
    }

    @JsonProperty("codec_long_name")
    public void setCodecLongName(final String codecLongName) {
        this.codecLongName = codecLongName;
    }

    @JsonProperty("profile")
    public void setProfile(final String profile) {
        this.profile = profile;
    }

    @JsonProperty("codec_type")
    public void setCodecType(final String codecType) {
        this.codecType = codecType;
    }

    @JsonProperty("codec_time_base")
    public void setCodecTimeBase(final String codecTimeBase) {
        this.codecTimeBase = codecTimeBase;
    }

    @JsonProperty("codec_tag_string")
    public void setCodecTagString(final String codecTagString) {
        this.codecTagString = codecTagString;
    }

    @JsonProperty("codec_tag")
    public void setCodecTag(final String codecTag) {
        this.codecTag = codecTag;
    }

    @JsonProperty("sample_fmt")
    public void setSampleFmt(final String sampleFmt) {
        this.sampleFmt = sampleFmt;
    }

    @JsonProperty("sample_rate")
    public void setSampleRate(final int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @JsonProperty("channels")
    public void setChannels(final int channels) {
        this.channels = channels;
    }

    @JsonProperty("channel_layout")
    public void setChannelLayout(final String channelLayout) {
        this.channelLayout = channelLayout;
    }

    @JsonProperty("bits_per_sample")
    public void setBitsPerSample(final int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * The explicit key keeps the property as r_frame_rate, whatever name Jackson would otherwise
     * derive from the capital R in setRFrameRate.
     */
    @JsonProperty("r_frame_rate")
    public void setRFrameRate(final String rFrameRate) {
        this.rFrameRate = rFrameRate;
    }

    @JsonProperty("avg_frame_rate")
    public void setAvgFrameRate(final String avgFrameRate) {
        this.avgFrameRate = avgFrameRate;
    }

    @JsonProperty("time_base")
    public void setTimeBase(final String timeBase) {
        this.timeBase = timeBase;
    }

    @JsonProperty("start_pts")
    public void setStartPts(final int startPts) {
        this.startPts = startPts;
    }

    @JsonProperty("start_time")
    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("duration_ts")
    public void setDurationTs(final int durationTs) {
        this.durationTs = durationTs;
    }

    /**
     * Jackson converts the JSON value into a BigDecimal. That value carries a scale, and the scale
     * later matters to equals and hashCode.
     */
    @JsonProperty("duration")
    public void setDuration(final BigDecimal duration) {
        this.duration = duration;
    }

    @JsonProperty("bit_rate")
    public void setBitRate(final int bitRate) {
        this.bitRate = bitRate;
    }

    @JsonProperty("max_bit_rate")
    public void setMaxBitRate(final int maxBitRate) {
        this.maxBitRate = maxBitRate;
    }

    @JsonProperty("nb_frames")
    public void setNbFrames(final int nbFrames) {
        this.nbFrames = nbFrames;
    }

    @JsonProperty("nb_read_frames")
    public void setNbReadFrames(final int nbReadFrames) {
        this.nbReadFrames = nbReadFrames;
    }

    @JsonProperty("nb_read_packets")
    public void setNbReadPackets(final int nbReadPackets) {
        this.nbReadPackets = nbReadPackets;
    }

    /**
     * Unannotated, like the field. It accepts null, and equals and hashCode treat null as a value
     * of its own.
     */
    public void setDisposition(final AudioMetadataDisposition disposition) {
        this.disposition = disposition;
    }

    public void setTags(final Tags tags) {
        this.tags = tags;
    }

    /**
     * Compares the eleven int fields first with != and then the sixteen reference fields
     * null-safely, returning false at the first difference. Two nulls in the same field count as
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof AudioMetadata)) {
            return false;
        } else {
            AudioMetadata other = (AudioMetadata) o;
            // Asking the other object whether it accepts this one keeps equality symmetric when a
            // subclass overrides canEqual to reject base instances.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getIndex() != other.getIndex()) {
                return false;
            } else if (this.getSampleRate() != other.getSampleRate()) {
                return false;
            } else if (this.getChannels() != other.getChannels()) {
                return false;
            } else if (this.getBitsPerSample() != other.getBitsPerSample()) {
                return false;
            } else if (this.getStartPts() != other.getStartPts()) {
                return false;
            } else if (this.getDurationTs() != other.getDurationTs()) {
                return false;
            } else if (this.getBitRate() != other.getBitRate()) {
                return false;
            } else if (this.getMaxBitRate() != other.getMaxBitRate()) {
                return false;
            } else if (this.getNbFrames() != other.getNbFrames()) {
                return false;
            } else if (this.getNbReadFrames() != other.getNbReadFrames()) {
                return false;
            } else if (this.getNbReadPackets() != other.getNbReadPackets()) {
                return false;
            } else {
                // Pattern for each reference field: a null on this side matches only a null on the
                // other side; otherwise the field's own equals decides, here String.equals.
                Object this$codecName = this.getCodecName();
                Object other$codecName = other.getCodecName();
                if (this$codecName == null) {
                    if (other$codecName != null) {
                        return false;
                    }
                } else if (!this$codecName.equals(other$codecName)) {
                    return false;
                }

                Object this$codecLongName = this.getCodecLongName();
                Object other$codecLongName = other.getCodecLongName();
                if (this$codecLongName == null) {
                    if (other$codecLongName != null) {
                        return false;
                    }
                } else if (!this$codecLongName.equals(other$codecLongName)) {
                    return false;
                }

                Object this$profile = this.getProfile();
                Object other$profile = other.getProfile();
                if (this$profile == null) {
                    if (other$profile != null) {
                        return false;
                    }
                } else if (!this$profile.equals(other$profile)) {
                    return false;
                }

                Object this$codecType = this.getCodecType();
                Object other$codecType = other.getCodecType();
                if (this$codecType == null) {
                    if (other$codecType != null) {
                        return false;
                    }
                } else if (!this$codecType.equals(other$codecType)) {
                    return false;
                }

                Object this$codecTimeBase = this.getCodecTimeBase();
                Object other$codecTimeBase = other.getCodecTimeBase();
                if (this$codecTimeBase == null) {
                    if (other$codecTimeBase != null) {
                        return false;
                    }
                } else if (!this$codecTimeBase.equals(other$codecTimeBase)) {
                    return false;
                }

                Object this$codecTagString = this.getCodecTagString();
                Object other$codecTagString = other.getCodecTagString();
                if (this$codecTagString == null) {
                    if (other$codecTagString != null) {
                        return false;
                    }
                } else if (!this$codecTagString.equals(other$codecTagString)) {
                    return false;
                }

                // The labeled block is the same null-safe test written the other way round: it
                // breaks out on a match (both null, or equals true) and falls through to return
                // false otherwise.
                codecTagCheck:
                {
                    Object this$codecTag = this.getCodecTag();
                    Object other$codecTag = other.getCodecTag();
                    if (this$codecTag == null) {
                        if (other$codecTag == null) {
                            break codecTagCheck;
                        }
                    } else if (this$codecTag.equals(other$codecTag)) {
                        break codecTagCheck;
                    }

                    return false;
                }

                sampleFmtCheck:
                {
                    Object this$sampleFmt = this.getSampleFmt();
                    Object other$sampleFmt = other.getSampleFmt();
                    if (this$sampleFmt == null) {
                        if (other$sampleFmt == null) {
                            break sampleFmtCheck;
                        }
                    } else if (this$sampleFmt.equals(other$sampleFmt)) {
                        break sampleFmtCheck;
                    }

                    return false;
                }

                Object this$channelLayout = this.getChannelLayout();
                Object other$channelLayout = other.getChannelLayout();
                if (this$channelLayout == null) {
                    if (other$channelLayout != null) {
                        return false;
                    }
                } else if (!this$channelLayout.equals(other$channelLayout)) {
                    return false;
                }

                rFrameRateCheck:
                {
                    Object this$rFrameRate = this.getRFrameRate();
                    Object other$rFrameRate = other.getRFrameRate();
                    if (this$rFrameRate == null) {
                        if (other$rFrameRate == null) {
                            break rFrameRateCheck;
                        }
                    } else if (this$rFrameRate.equals(other$rFrameRate)) {
                        break rFrameRateCheck;
                    }

                    return false;
                }

                avgFrameRateCheck:
                {
                    Object this$avgFrameRate = this.getAvgFrameRate();
                    Object other$avgFrameRate = other.getAvgFrameRate();
                    if (this$avgFrameRate == null) {
                        if (other$avgFrameRate == null) {
                            break avgFrameRateCheck;
                        }
                    } else if (this$avgFrameRate.equals(other$avgFrameRate)) {
                        break avgFrameRateCheck;
                    }

                    return false;
                }

                Object this$timeBase = this.getTimeBase();
                Object other$timeBase = other.getTimeBase();
                if (this$timeBase == null) {
                    if (other$timeBase != null) {
                        return false;
                    }
                } else if (!this$timeBase.equals(other$timeBase)) {
                    return false;
                }

                startTimeCheck:
                {
                    Object this$startTime = this.getStartTime();
                    Object other$startTime = other.getStartTime();
                    if (this$startTime == null) {
                        if (other$startTime == null) {
                            break startTimeCheck;
                        }
                    } else if (this$startTime.equals(other$startTime)) {
                        break startTimeCheck;
                    }

                    return false;
                }

                // BigDecimal.equals also compares scale, so durations of 1.5 and 1.50 are unequal
                // here and hash differently, although they are numerically the same.
                Object this$duration = this.getDuration();
                Object other$duration = other.getDuration();
                if (this$duration == null) {
                    if (other$duration != null) {
                        return false;
                    }
                } else if (!this$duration.equals(other$duration)) {
                    return false;
                }

                // Delegates to AudioMetadataDisposition.equals, which compares its twelve int
                // flags.
                dispositionCheck:
                {
                    Object this$disposition = this.getDisposition();
                    Object other$disposition = other.getDisposition();
                    if (this$disposition == null) {
                        if (other$disposition == null) {
                            break dispositionCheck;
                        }
                    } else if (this$disposition.equals(other$disposition)) {
                        break dispositionCheck;
                    }

                    return false;
                }

                // Tags is the last check, so its result is returned directly, and what counts as
                // equal is decided by Tags.equals.
                Object this$tags = this.getTags();
                Object other$tags = other.getTags();
                if (this$tags == null) {
                    return other$tags == null;
                } else return this$tags.equals(other$tags);
            }
        }
    }

    /**
     * Protected hook called from equals. A subclass that adds state should override it together
     * with equals, or a base instance and a subclass instance may compare equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AudioMetadata;
    }

    /**
     * Folds every field, in the same order as equals, into result = result * 59 + h, so objects
     * that are equal get the same hash. Example: index 0 gives 1 * 59 + 0 = 59, then sampleRate
     * 44100 gives 59 * 59 + 44100 = 47581.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getIndex();
        result = result * PRIME + this.getSampleRate();
        result = result * PRIME + this.getChannels();
        result = result * PRIME + this.getBitsPerSample();
        result = result * PRIME + this.getStartPts();
        result = result * PRIME + this.getDurationTs();
        result = result * PRIME + this.getBitRate();
        result = result * PRIME + this.getMaxBitRate();
        result = result * PRIME + this.getNbFrames();
        result = result * PRIME + this.getNbReadFrames();
        result = result * PRIME + this.getNbReadPackets();
        Object $codecName = this.getCodecName();
        // A null field adds the fixed 43 in place of a hash, which matches equals treating two
        // nulls as equal.
        result = result * PRIME + ($codecName == null ? 43 : $codecName.hashCode());
        Object $codecLongName = this.getCodecLongName();
        result = result * PRIME + ($codecLongName == null ? 43 : $codecLongName.hashCode());
        Object $profile = this.getProfile();
        result = result * PRIME + ($profile == null ? 43 : $profile.hashCode());
        Object $codecType = this.getCodecType();
        result = result * PRIME + ($codecType == null ? 43 : $codecType.hashCode());
        Object $codecTimeBase = this.getCodecTimeBase();
        result = result * PRIME + ($codecTimeBase == null ? 43 : $codecTimeBase.hashCode());
        Object $codecTagString = this.getCodecTagString();
        result = result * PRIME + ($codecTagString == null ? 43 : $codecTagString.hashCode());
        Object $codecTag = this.getCodecTag();
        result = result * PRIME + ($codecTag == null ? 43 : $codecTag.hashCode());
        Object $sampleFmt = this.getSampleFmt();
        result = result * PRIME + ($sampleFmt == null ? 43 : $sampleFmt.hashCode());
        Object $channelLayout = this.getChannelLayout();
        result = result * PRIME + ($channelLayout == null ? 43 : $channelLayout.hashCode());
        Object $rFrameRate = this.getRFrameRate();
        result = result * PRIME + ($rFrameRate == null ? 43 : $rFrameRate.hashCode());
        Object $avgFrameRate = this.getAvgFrameRate();
        result = result * PRIME + ($avgFrameRate == null ? 43 : $avgFrameRate.hashCode());
        Object $timeBase = this.getTimeBase();
        result = result * PRIME + ($timeBase == null ? 43 : $timeBase.hashCode());
        Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        Object $duration = this.getDuration();
        result = result * PRIME + ($duration == null ? 43 : $duration.hashCode());
        Object $disposition = this.getDisposition();
        result = result * PRIME + ($disposition == null ? 43 : $disposition.hashCode());
        Object $tags = this.getTags();
        result = result * PRIME + ($tags == null ? 43 : $tags.hashCode());
        // The multiplications overflow after a few fields and wrap silently. That is harmless,
        // because only consistency with equals is required.
        return result;
    }

    /**
     * Prints all fields in declaration order. disposition and tags use their own toString,
     * duration uses BigDecimal.toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "AudioMetadata(index=" + this.getIndex() + ", codecName=" + this.getCodecName() + ", codecLongName=" + this.getCodecLongName() + ", profile=" + this.getProfile() + ", codecType=" + this.getCodecType() + ", codecTimeBase=" + this.getCodecTimeBase() + ", codecTagString=" + this.getCodecTagString() + ", codecTag=" + this.getCodecTag() + ", sampleFmt=" + this.getSampleFmt() + ", sampleRate=" + this.getSampleRate() + ", channels=" + this.getChannels() + ", channelLayout=" + this.getChannelLayout() + ", bitsPerSample=" + this.getBitsPerSample() + ", rFrameRate=" + this.getRFrameRate() + ", avgFrameRate=" + this.getAvgFrameRate() + ", timeBase=" + this.getTimeBase() + ", startPts=" + this.getStartPts() + ", startTime=" + this.getStartTime() + ", durationTs=" + this.getDurationTs() + ", duration=" + this.getDuration() + ", bitRate=" + this.getBitRate() + ", maxBitRate=" + this.getMaxBitRate() + ", nbFrames=" + this.getNbFrames() + ", nbReadFrames=" + this.getNbReadFrames() + ", nbReadPackets=" + this.getNbReadPackets() + ", disposition=" + this.getDisposition() + ", tags=" + this.getTags() + ")";
    }
}
