/*
 * Contract for objects that save themselves to an ObjectMemento, restore from one, and report the
 * mark that mementos match against.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 备忘录发起者
 */
public interface ObjectOriginator {

    ObjectMemento createMemento();

    void restoreFromMemento(ObjectMemento memento);

    long getOriginatorMark();
}
