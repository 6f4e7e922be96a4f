/*
 * Keeps one process-wide set of game identifiers and tells registered observers when the channel,
 * character, command server or world ID changes. Each of those four setters compares the old and
 * new value with null treated like an empty string, stores the new value, and then notifies.
 * Observers reading through the getters therefore see the updated state. The private NXPFinalizer
 * lambda resets every identifier and drops all observers.
 */
package com.callalin.platform.games;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Games implements GameIdentifiers {
    /**
     * Holder idiom: the instance is created on first access to LazyHolder, and class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final Games INSTANCE = new Games();
    }

    /**
     * Reading LazyHolder.INSTANCE here creates the singleton if it does not exist yet.
     */
    private static final NXPFinalizer finalizer = () -> {
        LazyHolder.INSTANCE.gameServerCode = null;
        LazyHolder.INSTANCE.nxCommandServerID = null;
        LazyHolder.INSTANCE.characterID = null;
        LazyHolder.INSTANCE.channelID = null;
        LazyHolder.INSTANCE.worldID = null;
        LazyHolder.INSTANCE.observerList.clear();
    };

    public static Games getInstance(){
        return LazyHolder.INSTANCE;
    }
    /**
     * Copy-on-write lets observers add or remove themselves inside onChange, while the loop keeps
     * iterating the snapshot taken when it started.
     */
    private final List<GameIdentifiersObserver> observerList = new CopyOnWriteArrayList<>();
    @Nullable
    private String gameServerCode;
    @Nullable
    private String nxCommandServerID;
    @Nullable
    private String characterID;
    @Nullable
    private String channelID;
    @Nullable
    private String worldID;

    public void addGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer){
        // An observer already present, compared by equals, is skipped, so one registration yields
        // one callback per change.
        if (!observerList.contains(observer)){
            observerList.add(observer);
        }
    }

    public void removeGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer){
        observerList.remove(observer);
    }

    /**
     * Each observer receives this instance, not the changed value, and runs synchronously on the
     * setter's thread.
     */
    private void notifyDataSetChanged(){
        for (GameIdentifiersObserver observer : observerList){
            observer.onChange(this);
        }
    }

    public void setChannelID(@Nullable String channelID) {
        // Null and "" compare as equal here. Setting null over "" (or "" over null) stores the new
        // value without notifying.
        boolean isIdentical = NXStringUtil.getOrEmpty(this.channelID).equals(NXStringUtil.getOrEmpty(channelID));
        this.channelID = channelID;
        if (!isIdentical){
            notifyDataSetChanged();
        }
    }

    public void setCharacterID(@Nullable String characterID) {
        boolean isIdentical = NXStringUtil.getOrEmpty(this.characterID).equals(NXStringUtil.getOrEmpty(characterID));
        this.characterID = characterID;
        if (!isIdentical){
            notifyDataSetChanged();
        }
    }

    public void setNXCMDServerID(@Nullable String serverID) {
        boolean isIdentical = NXStringUtil.getOrEmpty(this.nxCommandServerID).equals(NXStringUtil.getOrEmpty(serverID));
        this.nxCommandServerID = serverID;
        if (!isIdentical){
            notifyDataSetChanged();
        }
    }

    public void setWorldID(@Nullable String worldID) {
        boolean isIdentical = NXStringUtil.getOrEmpty(this.worldID).equals(NXStringUtil.getOrEmpty(worldID));
        this.worldID = worldID;
        if (!isIdentical){
            notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public String getChannelID() {
        return channelID;
    }

    @Nullable
    @Override
    public String getCharacterID() {
        return characterID;
    }

    @Nullable
    public String getGameServerCode() {
        return gameServerCode;
    }

    @Nullable
    @Override
    public String getNXCMDServerID() {
        return nxCommandServerID;
    }

    @Nullable
    @Override
    public String getWorldID() {
        return worldID;
    }

    /**
     * Unlike the other setters, this one never notifies observers.
     */
    public void setGameServerCode(@NonNull String gameServerCode) {
        this.gameServerCode = gameServerCode;
    }
}
