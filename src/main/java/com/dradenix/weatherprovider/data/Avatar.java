/*
 * Describes an avatar for one update as serializable data: image layers, speech words, animations
 * built from ordered steps, assist images, and one Equip that holds a string per body slot. All
 * collections start as empty lists and all strings as empty strings, so readers never meet null
 * defaults. Detail.merge replaces its stored Avatar with an incoming one only when that one is not
 * empty, and emptiness is an explicit flag that starts true. Each toString prints full contents
 * only while Logger is enabled.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Avatar implements Serializable {
    private static final long serialVersionUID = 1L;
    public int mAvatarId;
    public int mType;
    public long mUpdatetime;
    public long mId;
    public List<Layer> mLayer = new ArrayList<Layer>();
    public List<Word> mWord = new ArrayList<Word>();
    public List<Animation> mAnimation = new ArrayList<Animation>();
    public List<Assist> mAssist = new ArrayList<Assist>();
    public Equip mEquip = new Equip();
    /**
     * Not derived from the lists: an Avatar with filled layers still reports isEmpty() as true
     * until setEmpty(false) is called.
     */
    private boolean mIsEmpty = true;

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Whoever fills the avatar must pass false here, or Detail.merge will ignore the avatar.
     */
    public void setEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    /**
     * All nested types are non-static inner classes. Each must be created through an Avatar
     * instance, for example avatar.new Layer(), and serializing one also writes the enclosing
     * Avatar with all its lists.
     */
    public class Layer implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mPosition;
        public String mCode = "";
        public String mCallback = "";
        public String mClickCallback = "";

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Layer{");
                builder.append("mPosition=").append(mPosition);
                builder.append(", mCode='").append(mCode).append('\'');
                builder.append(", mCallback='").append(mCallback).append('\'');
                builder.append(", mClickCallback='").append(mClickCallback).append('\'');
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    public class Word implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mDescription = "";
        public String mUrl = "";
        public String mEntry = "";
        /**
         * The order value is only stored; this class never sorts mWord by it.
         */
        public int mOrder;
        public int mType;
        public String mCallback = "";// 对话点击返回
        public String mWordCallback = "";// 对话内文字点击返回

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Word{");
                builder.append("mDescription='").append(mDescription).append('\'');
                builder.append(", mUrl='").append(mUrl).append('\'');
                builder.append(", mEntry='").append(mEntry).append('\'');
                builder.append(", mOrder=").append(mOrder);
                builder.append(", mType=").append(mType);
                builder.append(", mCallback='").append(mCallback).append('\'');
                builder.append(", mWordCallback='").append(mWordCallback).append('\'');
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    /**
     * An Animation holds its steps in mAnimaStep. AnimaStep is declared on Avatar rather than
     * inside Animation, so steps are created from the Avatar, as in avatar.new AnimaStep(), and
     * are not tied to one Animation by type.
     */
    public class Animation implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mPosition;
        public int mDuration;
        public int mInterval;
        public List<AnimaStep> mAnimaStep = new ArrayList<Avatar.AnimaStep>();

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Animation{");
                builder.append("mPosition=").append(mPosition);
                builder.append(", mDuration=").append(mDuration);
                builder.append(", mInterval=").append(mInterval);
                builder.append(", mAnimaStep=").append(mAnimaStep);
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    public class AnimaStep implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mCode = "";
        /**
         * The step order is stored but not applied here; mAnimaStep keeps insertion order, as an
         * ArrayList does.
         */
        public int mOrder;

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("AnimaStep{");
                builder.append("mOrder=").append(mOrder);
                builder.append(", mCode='").append(mCode).append('\'');
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    public class Assist implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mImage = "";
        public String mSetting = "";
        public String mUrl = "";
        public int mType;
        public String mCallback = "";// 辅助小图点击返回
        public String mImgCallback = "";// 辅助小图图片点击返回

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Assist{");
                builder.append("mImage='").append(mImage).append('\'');
                builder.append(", mSetting='").append(mSetting).append('\'');
                builder.append(", mUrl='").append(mUrl).append('\'');
                builder.append(", mCallback='").append(mCallback).append('\'');
                builder.append(", mImgCallback='").append(mImgCallback).append('\'');
                builder.append(", mType=").append(mType);
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    /**
     * Unlike the other parts, Equip is a single object rather than a list, and each of its five
     * slots holds one string.
     */
    public class Equip implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mHead = "";
        public String mUpper = "";
        public String mHand = "";
        public String mLower = "";
        public String mFoot = "";

        @Override
        public String toString() {
            if (Logger.isEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("Equip{");
                builder.append("mHead='").append(mHead).append('\'');
                builder.append(", mUpper='").append(mUpper).append('\'');
                builder.append(", mHand='").append(mHand).append('\'');
                builder.append(", mLower='").append(mLower).append('\'');
                builder.append(", mFoot='").append(mFoot).append('\'');
                builder.append('}');
                return builder.toString();
            }
            return super.toString();
        }
    }

    @Override
    public String toString() {
        // The lists are printed through their own toString, so each element follows the same
        // Logger rule. When logging is off, the result is Object.toString.
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Avatar{");
            builder.append("mAvatarId=").append(mAvatarId);
            builder.append(", mType=").append(mType);
            builder.append(", mUpdatetime=").append(mUpdatetime);
            builder.append(", mId=").append(mId);
            builder.append(", mLayer=").append(mLayer);
            builder.append(", mWord=").append(mWord);
            builder.append(", mAnimation=").append(mAnimation);
            builder.append(", mAssist=").append(mAssist);
            builder.append(", mIsEmpty=").append(mIsEmpty);
            builder.append('}');
            return builder.toString();
        }
        return super.toString();
    }

}
