package kr.co.callalin.mdev.android.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Holds a title and the requested permissions keyed by permission name. LinkedHashMap keeps
 * insertion order, so the name and result arrays line up index by index.
 */
@Deprecated
public class NXPRequestPermissionInfo {
    /**
     * 퍼미션 화면의 제목입니다.
     */
    @Deprecated
    private String title;
    /**
     * 퍼미션 화면의 권한 정보들을 담고 있습니다.
     */
    @Deprecated
    private LinkedHashMap<String, NXPPermission> requestPermissionsHashMap;

    /**
     * Builder 패턴의 생성자 입니다.
     *
     * @param builder NXPRequestPermissionInfo 필드를 담고 있는 Builder 입니다.
     */
    @Deprecated
    public NXPRequestPermissionInfo(Builder builder){
        this.title = builder.title;
        // The builder's map is shared, not copied, so later changes through the builder or
        // getRequestPermissionsHashMap show up here.
        this.requestPermissionsHashMap = builder.requestPermissionsHashMap;
    }

    @Override
    @Deprecated
    public String toString() {
        String data = NXJsonUtil.toJsonString(this);

        if(NXStringUtil.isNotEmpty(data)) {
            return data;
        }

        // Falls back to an empty JSON object when serialization yields null or empty text.
        return "{}";
    }

    /**
     * 퍼미션의 개수를 반환합니다.
     *
     * @return 퍼미션의 개수를 반환
     */
    @Deprecated
    public int getSize () {
        return requestPermissionsHashMap == null ? 0 : requestPermissionsHashMap.size();
    }

    /**
     * 요청한 퍼미션들의 문자열을 배열로 반환합니다.
     *
     * @return 요청한 퍼미션들의 문자열 배열
     */
    @Deprecated
    public String[] toArrayRequestPermissions() {
        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new String[0];
        }

        Set<String> keySet = requestPermissionsHashMap.keySet();
        // Keys come out in insertion order; a permission added twice keeps its first position but
        // its latest NXPPermission.
        return keySet.toArray(new String[keySet.size()]);
    }

    /**
     * 요청한 퍼미션들의 퍼미션결과를 배열로 반환합니다.
     *
     * @return 요청한 퍼미션들의 퍼미션결과의 배열
     */
    @Deprecated
    public int[] toArrayRequestPermissionResults() {
        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new int[0];
        }

        // The array is sized to the map, so any null value leaves trailing slots at 0 and the
        // indices drift from the names array. For example, three entries with the middle one null
        // give {r1, r3, 0}.
        int[] results = new int[requestPermissionsHashMap.size()];

        int currentSize = 0;
        for(NXPPermission permission : requestPermissionsHashMap.values()) {
            if(permission == null) {
                continue;
            }

            results[currentSize++] = permission.getGrantResult();
        }

        return results;
    }

    /**
     * 요청한 퍼미션들을 가진 map을 반환합니다.
     *
     * @return 요청한 퍼미션들을 가진 map
     */
    @Deprecated
    public LinkedHashMap<String, NXPPermission> getRequestPermissionsHashMap() {
        return requestPermissionsHashMap;
    }

    /**
     * 퍼미션 화면의 제목을 반환합니다.
     *
     * @return 퍼미션 화면의 제목
     */
    @Deprecated
    public String getTitle() {
        return title;
    }

    /**
     * NXPRequestPermissionInfo 의 필드값을 설정해주기 위해 생성한 클래스입니다.
     */
    @Deprecated
    public static class Builder {
        /**
         * 퍼미션 화면의 제목입니다.
         */
        @Deprecated
        private String title;
        /**
         * 퍼미션 화면의 권한 정보들을 담고 있습니다.
         */
        @Deprecated
        private LinkedHashMap<String, NXPPermission> requestPermissionsHashMap;

        /**
         * 기본 생성자
         */
        @Deprecated
        public Builder() {
            requestPermissionsHashMap = new LinkedHashMap<>();
        }

        /**
         * 아무것도 설정하지 않습니다.
         *
         * @param cautionText 사용되지 않습니다.
         * @return 현재 Builder
         */
        @Deprecated
        public Builder setCautionText(@Nullable String cautionText) {
            // Kept for source compatibility; the argument is ignored.
            return this;
        }

        /**
         * 퍼미션 화면의 제목을 설정합니다.
         *
         * @param title 화면의 제목
         * @return NXPRequestPermissionInfo의 필드값을 설정한 Builder
         */
        @Deprecated
        public Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        /**
         * 아무것도 설정하지 않습니다.
         *
         * @param isVisibleImage 사용되지 않습니다.
         * @return 현재 Builder
         */
        @Deprecated
        public Builder setVisibleImage(boolean isVisibleImage) {
            return this;
        }

        /**
         * 아무것도 설정하지 않습니다.
         *
         * @param visiblePrefix 사용되지 않습니다.
         * @return 현재 Builder
         */
        @Deprecated
        public Builder setVisiblePrefix(boolean visiblePrefix) {
            return this;
        }

        /**
         * 요청할 권한 정보를 추가합니다.
         *
         * @param permission 요청할 권한 이름
         * @return NXPRequestPermissionInfo의 필드값을 설정한 Builder
         */
        @Deprecated
        public Builder addPermission(@NonNull String permission) {
            if(requestPermissionsHashMap != null) {
                // Adding the same name again replaces the earlier entry and its description.
                requestPermissionsHashMap.put(permission, new NXPPermission(permission));
            }
            return this;
        }

        /**
         * 요청할 권한 정보를 추가합니다.
         *
         * @param permission 요청할 권한 이름
         * @param permissionType 사용되지 않습니다.
         * @return NXPRequestPermissionInfo의 필드값을 설정한 Builder
         */
        @Deprecated
        public Builder addPermission(@NonNull String permission, int permissionType) {
            // permissionType is ignored; every permission is treated the same.
            return addPermission(permission);
        }

        /**
         * 요청할 권한 정보를 추가합니다.
         *
         * @param permission 요청할 권한 이름
         * @param permissionType 사용되지 않습니다.
         * @param message 해당 권한의 설명
         * @return NXPRequestPermissionInfo의 필드값을 설정한 Builder
         */
        @Deprecated
        public Builder addPermission(@NonNull String permission, int permissionType, String message) {
            if(requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, message));
            }
            return this;
        }

        /**
         * 설정한 필드값을 NXPRequestPermissionInfo에 전달합니다.
         *
         * @return NXPRequestPermissionInfo 객체
         */
        @Deprecated
        public NXPRequestPermissionInfo build() {
            // Several builds from one builder share the same map.
            return new NXPRequestPermissionInfo(this);
        }
    }
}
