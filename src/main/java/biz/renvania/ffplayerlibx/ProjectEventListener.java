/*
 * Receives each event a project raises, together with the project that raised it.
 */
package biz.renvania.ffplayerlibx;

/**
 * 工程事件监听
 */
public interface ProjectEventListener {

    void onUpdate(ProjectX project, ProjectEvent event);
}
