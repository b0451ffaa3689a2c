/*
 * Holds two lists of task status entries, newer_list and other_list, from the task-list reply.
 */
package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CreditTaskListResp extends BaseResponse {


    public List<TaskStatus> newer_list;
    public List<TaskStatus> other_list;

    /**
     * This is a non-static inner class, so each instance needs an enclosing CreditTaskListResp;
     * is_done starts false unless it is set.
     */
    public class TaskStatus implements Serializable {
        public long lastDone;
        public int points;
        public int type;
        public String name;
        public boolean is_done = false;

        public TaskStatus() {
            super();
        }

        /**
         * Sets only the name and the done flag; lastDone, points and type keep their zero
         * defaults.
         */
        public TaskStatus(String name, boolean is_done) {
            this.name = name;
            this.is_done = is_done;
        }

    }
}
