/*
 * Places one audio part as background music across a video time span. adjustTime fills a list with
 * clones of that part until their summed lengths cover the span. createMemento and
 * restoreFromMemento save and rebuild the times, the music resource and the nested audio-part
 * state, and clone copies the span onto a new instance sharing the same audio part.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * 添加音乐的封装，主要实现了将音乐作为背景音乐嵌入到项目中来，封装音乐的基本操作
 */
@Deprecated
public class AddMusicPart implements PartInterface, ObjectOriginator{

    private MusicRes musicRes;

    private long startVideoTime;
    private long endVideoTime;
    private long lengthInTime;
    private AudioPart audioPart;

    /**
     * Clones laid end to end to cover the span; the list is rebuilt on every adjustTime call.
     */
    private List<AudioPart> audioPartList;
    private long lengthInFrame;
    private long originatorMark;

    /**
     * This constructor leaves the times, lengthInFrame and originatorMark at zero and the list
     * empty until adjustTime is called.
     */
    public AddMusicPart(AudioPart ap){
        audioPart = ap;
        audioPartList = new ArrayList<>();
    }

    public AddMusicPart(AudioPart ap,long startVideoTime,long endVideoTime){
        audioPart = ap;

        audioPartList = new ArrayList<>();

        adjustTime(startVideoTime,endVideoTime);

        // Frame count is the span divided by the audio source's wait time, rounded; for example, a
        // span of 1000 with wait time 20 gives 50.
        lengthInFrame = Math.round((endVideoTime-startVideoTime)/ap.getAudioSource().getWaitTime());
        originatorMark = System.currentTimeMillis();
    }

    public void adjustTime(long startVideoTime, long endVideoTime) {
        this.startVideoTime = startVideoTime;
        this.endVideoTime = endVideoTime;

        // If end is before start, the length is negative and the loop below adds no clones.
        lengthInTime = endVideoTime - startVideoTime;

        audioPartList.clear();

        long totalLength = lengthInTime;

        long nowLength = 0;
        // Example: a 10000 span with 4000-long clones adds clones at totals 0, 4000 and 8000, so
        // three clones are added and the last one overruns to 12000. A clone of zero or negative
        // length is added once and then stops the loop, which otherwise would never end.
        while (nowLength<totalLength){
            AudioPart aPart = audioPart.clone();
            audioPartList.add(aPart);
            nowLength+=aPart.getLengthInTime();
            if(aPart.getLengthInTime()<=0){
                break;
            }
        }
    }

    @Override
    public boolean contains(long timeUs) {
        // Half-open interval: the start time is inside, the end time is not.
        if(startVideoTime<=timeUs&&timeUs<endVideoTime){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void setEndTime(long endTimeUs) {

    }

    @Override
    public void setStartTime(long startTimeUs) {

    }

    @Override
    public void move(long deltaTimeUs) {

    }

    @Override
    public PartInterface splitByTime(long splitTimeUs) {
        return null;
    }


    public AudioPart getAudioPart() {
        return audioPart;
    }

    public List<AudioPart> getAudioPartList(){
        return audioPartList;
    }


    @Override
    public long getEndTime() {
        return endVideoTime;
    }

    /**
     * The frame count is narrowed to int.
     */
    public int getLengthInSamples(){
        return (int)lengthInFrame;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public MusicRes getMusicRes() {
        return musicRes;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public long getStartTime() {
        return startVideoTime;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored. The audio part is restored before adjustTime, so
        // the rebuilt clone list copies the restored state; adjustTime also recomputes
        // lengthInTime from the restored times.
        if(memento instanceof AddMusicPartMemento){
            AddMusicPartMemento partMemento = (AddMusicPartMemento) memento;
            musicRes = partMemento.getMusicRes();
            startVideoTime = partMemento.getStartVideoTime();
            endVideoTime = partMemento.getEndVideoTime();
            lengthInTime = partMemento.getLengthInTime();
            originatorMark = partMemento.getOriginatorMark();
            if(audioPart!=null){
                audioPart.restoreFromMemento(partMemento.getAudioPartMemento());
            }
            adjustTime(startVideoTime,endVideoTime);
        }
    }

    public void setMusicRes(MusicRes musicRes) {
        this.musicRes = musicRes;
    }

    @Override
    public AddMusicPartMemento createMemento() {
        AddMusicPartMemento apm = new AddMusicPartMemento();
        apm.setMusicRes(musicRes);
        apm.setStartVideoTime(startVideoTime);
        apm.setEndVideoTime(endVideoTime);
        apm.setLengthInTime(lengthInTime);
        // The audio part's state is saved as its own memento nested inside this one.
        apm.setAudioPartMemento(audioPart.createMemento());
        apm.setOriginatorMark(originatorMark);
        return apm;
    }

    @Override
    public AddMusicPart clone() {
        // The new instance shares this audioPart object but builds its own clone list;
        // originatorMark and lengthInFrame are not copied and stay zero.
        AddMusicPart apm = new AddMusicPart(audioPart);
        apm.setMusicRes(musicRes);
        apm.adjustTime(startVideoTime,endVideoTime);
        return apm;
    }
}
