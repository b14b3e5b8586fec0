/*
 * Places a span of an AudioSource on a timeline. The timeline bounds startTime and endTime map
 * onto a window of the source, startSourceTime to endSourceTime, scaled by audioSpeed. A timeline
 * time t is found in the source at startSourceTime + (t - startTime) * audioSpeed. Volume, speed
 * and fades are kept on the part and reach the source through the sync methods; fades are also
 * sent when the source window moves. State is saved to and restored from an AudioPartMemento, and
 * splitByTime cuts one part into two at a timeline time.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioAsyncFunction;
import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class AudioPart extends MediaPart implements AudioAsyncFunction{

	protected AudioSource audioSource;
	
	protected float audioVolume = 1f;
	protected float lastAudioVolume =1f;
	protected float audioSpeed = 1f;
	//淡入淡出
	protected float fadeInTime = 0f;
	protected float fadeOutTime = 0f;
	
	//原音频的播放位置
	protected long startSourceTime;
	protected long endSourceTime;

	/**
	 * Timeline length divided by the source's getWaitTime, truncated to int; changeDuration
	 * recomputes it.
	 */
	protected int samplesLength;

	/**
	 * Creation time in milliseconds, returned by getOriginatorMark; a clone is built through the
	 * constructor, so it gets its own mark.
	 */
	private long originatorMark;

	/**
	 * The timeline bounds stay as MediaPart sets them, and the source window covers the whole
	 * source.
	 */
	public AudioPart(AudioSource source) {
		super();
		audioSource = source;
		originatorMark = System.currentTimeMillis();
		resetSourceTime();
	}


	/**
	 * Must run after any change to the bounds. For example, start 1000 and end 5000 with a wait
	 * time of 20 give lengthInTime 4000 and samplesLength 200.
	 */
	private void changeDuration(){
		lengthInTime = endTime-startTime;
		samplesLength = (int) (lengthInTime/audioSource.getWaitTime());
	}
	
	/**
	 * The bounds are set before changeDuration so that the length uses them. The source window
	 * then spans the whole source, whatever the timeline length.
	 */
	public AudioPart(AudioSource source,long startTime,long endTime) {
		super();
		audioSource = source;
		originatorMark = System.currentTimeMillis();
		this.startTime = startTime;
		this.endTime  = endTime;
		changeDuration();
		resetSourceTime();
	}

	private void resetSourceTime(){
		this.startSourceTime = (long)(0L);
		this.endSourceTime = (long)(audioSource.getLengthInTime());
	}
	

	@Override
	public boolean checkAudioStatusChanges() {
		return audioSource.checkAudioStatusChanges();
	}

	@Override
	public void configureAudioFilters() {
		audioSource.configureAudioFilters();
	}

	@Override
	public boolean containsByFrame(long time) {
		return startTime<=time&&time<endTime;
	}
	
	public AudioSource getAudioSource() {
		return audioSource;
	}
	@Override
	public float getAudioSpeed() {
		return audioSpeed;
	}

	@Override
	public float getAudioVolume() {
		return audioVolume;
	}

	public long getEndSourceTime() {
		return endSourceTime;
	}

	@Override
	public long getEndTime() {
		return super.getEndTime();
	}

	public float getFadeInTime() {
		return fadeInTime;
	}

	public float getFadeOutTime() {
		return fadeOutTime;
	}

	public float getLastAudioVolume() {
		return lastAudioVolume;
	}

	public int getLengthInSamples() {
		return samplesLength;
	}

	@Override
	public double getLengthInTime() {
		return lengthInTime;
	}

	public String getMusicAuthor() {
		return audioSource.getMusicAuthor();
	}

	public String getMusicName() {
		return audioSource.getMusicName();
	}

	/**
	 * Source time covered by the part, as timeline length times speed. For example, 4000 ms at
	 * speed 1.5 covers 6000 ms of the source.
	 */
	public double getNotSpeedLengthInTime(){
		return lengthInTime*audioSpeed;
	}

	@Override
	public long getOriginatorMark() {
		return originatorMark;
	}

	@Override
	public float getPlaySpeedMultiple() {
		return audioSpeed;
	}

	public long getSourceLengthInTime(){
		return endSourceTime-startSourceTime;
	}

	public long getStartSourceTime() {
		return startSourceTime;
	}
	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		if(memento instanceof AudioPartMemento){
			AudioPartMemento audioPartMemento = (AudioPartMemento)memento;
			this.startTime = audioPartMemento.getStartTime();
			this.endTime = audioPartMemento.getEndTime();
			this.samplesLength = audioPartMemento.getSamplesLength();
			// The length is derived from the restored bounds, while samplesLength is taken from
			// the memento as stored. Nothing reaches the source until the sync methods run, and a
			// memento of another type changes nothing.
			this.lengthInTime = (double)(this.endTime-this.startTime);
			this.startSourceTime = audioPartMemento.getStartSourceTime();
			this.endSourceTime = audioPartMemento.getEndSourceTime();

			this.audioVolume = audioPartMemento.getAudioVolume();
			this.lastAudioVolume = audioPartMemento.getLastAudioVolume();
			this.audioSpeed = audioPartMemento.getAudioSpeed();
			
			this.fadeInTime = audioPartMemento.getFadeInTime();
			this.fadeOutTime = audioPartMemento.getFadeOutTime();
		}
	}

	@Override
	public boolean seekAudioByTime(long milliseconds) {
		// For example, with startTime 2000 and speed 2, a seek to 3000 gives offset 2000. The
		// source seeks only if the offset lies within the speed-scaled length; otherwise the
		// method returns false without seeking.
		long offset = (long) ((milliseconds-startTime) * audioSpeed);
		if(0<=offset&&offset<getNotSpeedLengthInTime()){
			return audioSource.seekAudioByTime(startSourceTime+offset);
		}
		return false;
	}

	@Override
	public boolean seekFrameByTime(long time) {
		// An audio part has no frames, so this always returns false.
		return false;
	}

	public void setAudioSource(AudioSource audioSource) {
		this.audioSource = audioSource;
	}

	@Override
	public void setAudioSpeed(float audioSpeed) {
		this.audioSpeed = audioSpeed;
	}

	@Override
	public void setAudioVolume(float audioVolume) {
		this.audioVolume = audioVolume;
	}

	public void setEndSourceTime(long endTime) {
		// Clamps the end to the source length. If a fade-out is set, it is sent again at the new
		// end in seconds, so 8000 becomes 8.0.
		if(endTime>audioSource.getLengthInTime()){
			endTime = (long)audioSource.getLengthInTime();
		}
		
		this.endSourceTime = endTime;
		
		//淡入淡出
		if(fadeOutTime!=0f){
			long milliseconds = endSourceTime;
			float fadeTime = fadeOutTime;
			audioSource.setFadeOutTime((float)(milliseconds/1000f), fadeTime);
		}
	}

	@Override
	public void setEndTime(long endTime) {
		super.setEndTime(endTime);
		changeDuration();
		// The source end follows the timeline length: source start plus the speed-scaled length.
		endSourceTime = (long)(startSourceTime+getNotSpeedLengthInTime());
	}

	/**
	 * 使用前修改好播放速度
	 * 时间都是原音速的
	 * @param fadeInTime
	 */
	public void setFadeInTime(float fadeInTime) {
		// The stored value is the argument times the current speed. For example, 2 at speed 1.5
		// stores 3.
		this.fadeInTime = fadeInTime*audioSpeed;
	}
	/**
	 * 使用前修改好播放速度
	 * 时间都是原音速的
	 * @param fadeOutTime
	 */
	public void setFadeOutTime(float fadeOutTime) {
		this.fadeOutTime = fadeOutTime*audioSpeed;
	}

	public void setLastAudioVolume(float lastAudioVolume) {
		this.lastAudioVolume = lastAudioVolume;
	}

	/**
	 * 传入播放的座标时间(相对于时间线)
	 */
	public synchronized void setPlayAudioTime(long playTime){
		long offset = (long) ((playTime-startTime) * audioSpeed);
		if(0<=offset&&offset<getNotSpeedLengthInTime()){
			// The grabber is given the mapped source position plus 300. Times outside the part are
			// ignored.
			audioSource.getmAudioGrabber().setPlayAudioTime((long)(startSourceTime+offset)+300);
		}
	}

	/**
	 * 线长度按照速度修改
	 * @param playSpeedMultiple
	 */
	@Override
	public void setPlaySpeedMultiple(float playSpeedMultiple) {
		float nowSpeed = this.audioSpeed;
		this.audioSpeed = playSpeedMultiple;
		
		double nowLength = lengthInTime;
		// Length scales inversely with speed. For example, 4000 at speed 1 changed to speed 2
		// becomes 2000, and endTime becomes startTime + 2000.
		lengthInTime = nowLength*nowSpeed/audioSpeed;

		//修改结束时间，不改开始，不移动轴
		endTime = (long) (startTime+lengthInTime);
		
		// The fade is 40% of the new length, in seconds, capped at 5. For example, 2000 gives 0.8,
		// which setFadeInTime then multiplies by the new speed to give 1.6. Fades are only
		// rewritten when they are already positive.
		float fadeTime = (float) (this.getLengthInTime()*0.4f) /1000f;
		if(fadeTime>5f){
			fadeTime = 5f;
		}
		if(fadeInTime>0){
			setFadeInTime(fadeTime);
		}
		if(fadeOutTime>0){
			setFadeOutTime(fadeTime);
		}
	}

	/**
	 * The fade-in is sent with the new start in seconds, but only when a fade-in is set.
	 */
	public void setStartSourceTime(long startTime) {
		this.startSourceTime = startTime;
		
		//淡入淡出
		if(fadeInTime!=0f){
			long milliseconds = startTime;
			float fadeTime = fadeInTime;
			audioSource.setFadeInTime((float)(milliseconds/1000f), fadeTime);
		}
		
	}
	@Override
	public void setStartTime(long startTime) {
		super.setStartTime(startTime);
		// Only the length changes here; the source window is left for the caller to move, as
		// splitByTime does.
		changeDuration();
	}
	@Override
	public PartInterface splitByTime(long time) {
		AudioPart pip = null;
		// Returns null unless the time lies strictly inside the part. For example, a part at
		// 0..6000, speed 1, source 0..6000, split at 2000 leaves this part at 0..2000 with source
		// 0..2000. The clone covers 2000..6000 with source 2000..6000.
		if(startTime<time&&time<endTime){
			pip = this.clone();
			this.setEndTime(time);

			this.setEndSourceTime((long) (startSourceTime+this.getNotSpeedLengthInTime()));
			pip.setStartTime(time);
			// The clone keeps its copied source end, so its source start is that end minus its new
			// length.
			pip.setStartSourceTime((long)(pip.getEndSourceTime()-pip.getNotSpeedLengthInTime()));
		}
		return pip;
	}

	@Override
	public void syncAudioSpeed() {
		audioSource.setAudioSpeed(audioSpeed);
	}

	@Override
	public void syncAudioVolume() {
		audioSource.setAudioVolume(audioVolume);
	}

	
	@Override
	public void syncFadeTime() {
		audioSource.setFadeInTime(startSourceTime/1000f, fadeInTime);
		audioSource.setFadeOutTime(endSourceTime/1000f, fadeOutTime);
	}

	public void syncMainMaxAudio(VideoPart videoPart) {
		// Hands the video part's source audio grabber to this source's checkMainMixAudio.
		audioSource.checkMainMixAudio(videoPart.getVideoSource().getAudioGrabber());
	}

	@Override
	public String toString() {
		AudioPart ap = this;
		return " path "+ap.getMusicName()+" start "+ap.getStartTime()+" end "+ap.getEndTime()+" length time "+ap.getLengthInTime();
	}
	
	@Override
	public AudioPartMemento createMemento() {
		AudioPartMemento audioPartMemento = new AudioPartMemento();
		// With no source, the memento is returned holding only its own default values.
		if(audioSource!=null){
			audioPartMemento.setAuidoPath(audioSource.getAudioPath());
			audioPartMemento.setStartTime(startTime);
			audioPartMemento.setEndTime(endTime);
			audioPartMemento.setSamplesLength(samplesLength);
			audioPartMemento.setStartSourceTime(startSourceTime);
			audioPartMemento.setEndSourceTime(endSourceTime);
			
			audioPartMemento.setAudioVolume(audioVolume);
			audioPartMemento.setLastAudioVolume(lastAudioVolume);
			audioPartMemento.setAudioSpeed(audioSpeed);
			audioPartMemento.setFadeInTime(fadeInTime);
			audioPartMemento.setFadeOutTime(fadeOutTime);
		}
		return audioPartMemento;
	}

	@Override
	public AudioPart clone() {
		// Speed is copied last. While the clone's speed is still 1, setFadeInTime and
		// setFadeOutTime store the fades unscaled. Fades are still 0 when the source times are
		// set, so nothing is sent to the cloned source. The source end derived in setEndTime is
		// then overwritten by setEndSourceTime.
		AudioPart ap = new AudioPart(audioSource.clone());
		ap.setStartTime(startTime);
		ap.setEndTime(endTime);

		ap.setStartSourceTime(startSourceTime);
		ap.setEndSourceTime(endSourceTime);
		
		ap.setAudioVolume(audioVolume);
		ap.setLastAudioVolume(lastAudioVolume);
		ap.setFadeInTime(fadeInTime);
		ap.setFadeOutTime(fadeOutTime);
		ap.setAudioSpeed(audioSpeed);
		return ap;
	}
}
