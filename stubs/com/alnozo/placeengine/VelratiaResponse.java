// Stand-in for the place engine core (com.alnozo.placeengine, not in the tree): VelratiaResponse, the
// place blocks of a search response (ResponseMessage$SearchPlaceRes). The project only carries them
// and passes them through parcels, so they hold no fields of their own.
package com.alnozo.placeengine;

import android.os.Parcel;
import android.os.Parcelable;

public final class VelratiaResponse {

    private VelratiaResponse() {}

    public static class Place extends Block {
        public static final Creator<Place> CREATOR = new BlockCreator<>(Place::new, Place[]::new);
    }

    public static class Area extends Block {
        public static final Creator<Area> CREATOR = new BlockCreator<>(Area::new, Area[]::new);
    }

    public static class District extends Block {
        public static final Creator<District> CREATOR = new BlockCreator<>(District::new, District[]::new);
    }

    public static class Complex extends Block {
        public static final Creator<Complex> CREATOR = new BlockCreator<>(Complex::new, Complex[]::new);
    }

    public static class Location extends Block {
        public static final Creator<Location> CREATOR = new BlockCreator<>(Location::new, Location[]::new);
    }

    abstract static class Block implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    static final class BlockCreator<T> implements Parcelable.Creator<T> {
        private final java.util.function.Supplier<T> factory;
        private final java.util.function.IntFunction<T[]> arrays;

        BlockCreator(java.util.function.Supplier<T> factory, java.util.function.IntFunction<T[]> arrays) {
            this.factory = factory;
            this.arrays = arrays;
        }

        @Override
        public T createFromParcel(Parcel in) {
            return factory.get();
        }

        @Override
        public T[] newArray(int size) {
            return arrays.apply(size);
        }
    }
}
