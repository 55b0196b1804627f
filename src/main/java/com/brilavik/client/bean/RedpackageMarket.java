/*
 * Wraps one TaskDataBean given at construction; the setter can replace it later, and nothing else
 * is stored.
 */
package com.brilavik.client.bean;

public class RedpackageMarket {

    private TaskDataBean taskDataBeans;

    public RedpackageMarket(TaskDataBean taskDataBeans) {
        this.taskDataBeans = taskDataBeans;
    }

    public TaskDataBean getTaskDataBeans() {
        return taskDataBeans;
    }

    public void setTaskDataBeans(TaskDataBean taskDataBeans) {
        this.taskDataBeans = taskDataBeans;
    }
}
