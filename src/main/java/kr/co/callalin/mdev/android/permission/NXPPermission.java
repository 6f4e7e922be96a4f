package kr.co.callalin.mdev.android.permission;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 권한에 대한 내용을 담고 있습니다. <br>
 * NXPRequestPermissionInfo에서 사용됩니다. <br>
 */
@ExcludeFromDocs
@Deprecated
public class NXPPermission {
    /**
     * optional 권한을 의미합니다.
     */
    @Deprecated
    public static final int PERMISSION_OPTIONAL = 0;

    /**
     * required 권한을 의미합니다.
     */
    @Deprecated
    public static final int PERMISSION_REQUIRED = 1;

    /**
     * 안드로이드 패키지에 정의된 퍼미션 이름 (e.g. Manifest.permission.READ_EXTERNAL_STORAGE)
     */
    @Deprecated
    private final String name;

    /**
     * grantResult 결과값입니다.
     */
    @Deprecated
    private int grantResult = -1;

    /**
     * 해당 권한이 그룹으로 묶일 이름
     */
    @Deprecated
    private String groupName;

    /**
     * 해당 권한에 대한 설명
     */
    @Deprecated
    private String description;

    /**
     * 기본 생성자
     * 퍼미션이 정의된 상수정보를 반드시 주입해야 합니다.
     *
     * @param name {@link Manifest.permission}에 정의된 사용자 권한 옵션 상수
     */
    @Deprecated
    public NXPPermission(String name) {
        // Description defaults to null; groupName is never set by a constructor and stays null
        // until setGroupName.
        this(name, null);
    }

    /**
     * 기본 생성자
     * 퍼미션이 정의된 상수정보를 반드시 주입해야 합니다.
     *
     * @param name {@link Manifest.permission}에 정의된 사용자 권한 옵션 상수
     * @param description 해당 권한의 설명
     */
    @Deprecated
    public NXPPermission(String name, String description) {
        this.name = name;
        this.description = description;
    }

    @Override
    @Deprecated
    public String toString() {
        // Builds a string such as "NXPPermission[name: x, groupName: null, description: null,
        // grantResult: -1]" for a permission that has not been granted or denied yet.
        StringBuilder sb = new StringBuilder();
        sb.append("NXPPermission[");
        sb.append("name: ").append(name);
        sb.append(", groupName: ").append(groupName);
        sb.append(", description: ").append(description);
        sb.append(", grantResult: ").append(grantResult);
        sb.append("]");

        return sb.toString();
    }

    /**
     * 퍼미션의 설명을 반환합니다.
     *
     * @return 퍼미션의 설명을 반환
     */
    @Deprecated
    public String getDescription() {
        return description;
    }

    /**
     * Android API로 요청한 grant에 대한 결과값을 반환합니다.
     *
     * @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED}으로 정의된 grant결과 값
     */
    @Deprecated
    public int getGrantResult() {
        // Returns -1 until setGrantResult is called, so -1 means no result has been recorded yet.
        return grantResult;
    }

    /**
     * 그룹화된 퍼미션의 그룹명을 반환합니다.
     *
     * @return 그룹화된 퍼미션의 그룹명을 반환
     */
    @Deprecated
    public String getGroupName() {
        return groupName;
    }

    /**
     * Android API로 정의된 권한 이름을 반환합니다.
     *
     * @return {@link Manifest.permission}으로 정의된 권한 이름 값
     */
    @Deprecated
    public String getName() {
        return name;
    }

    /**
     * 퍼미션의 설명을 설정합니다.
     *
     * @param description 퍼미션의 설명
     */
    @Deprecated
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Android API로 정의된 권한 결과를 설정 합니다.
     *
     * @param grantResult {@link Manifest.permission}으로 정의된 권한 결과 값 ( e.g. {@link android.content.pm.PackageManager#PERMISSION_GRANTED} )
     */
    @Deprecated
    public void setGrantResult(int grantResult) {
        // Any int is accepted without checks; the value is reported as-is by
        // toArrayRequestPermissionResults.
        this.grantResult = grantResult;
    }

    /**
     * 그룹화된 퍼미션의 그룹명을 설정합니다.
     *
     * @param groupName 그룹화된 퍼미션 그룹명
     */
    @Deprecated
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
