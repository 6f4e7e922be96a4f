package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

/***
 * 게임 정보를 가져오는 RequestTag.GetGameInfo 요청에 대한 응답 정보를 제공하는 클래스입니다.
 */
@Deprecated
@ExcludeFromDocs
public class NXToyGameInfoResult extends NXToyResult {

    /**
     * Created empty by every constructor, so result is never null after construction.
     */
    public ResultSet result;

    /**
     * <p>게임 정보를 가져오는 RequestTag.GetGameInfo 요청에 대한 응답 정보를 제공하는 클래스입니다.
     * </p>
     * @var result 서버로 부터 응답 받은 데이터가 파싱된 정보
     */
    public class ResultSet extends NXClassInfo {

        /**
         * <p>제품 레이팅
         * </p>
         *
         * @var grbRating
         */
        public String grbRating;

        /**
         * <p>유통사 전화번호
         * </p>
         *
         * @var tel
         */
        public String tel;

        /**
         * <p>유통 회사
         * </p>
         *
         * @var company
         */
        public String company;

        /**
         * <p>게임타이틀
         * </p>
         *
         * @var title
         */
        public String title;

        /**
         * <p>유통사 사업자 번호
         * </p>
         *
         * @var companyNo
         */
        public String companyNo;

        /**
         * <p>GRB 관련 정보
         * </p>
         *
         * @var grbField
         */
        public List<String> grbField;
    }

    public NXToyGameInfoResult(int code, String message, String messageDetail) {
        super(code, message, messageDetail, NXToyRequestTag.GetGameInfo.getValue());
        // ResultSet is an inner (non-static) class, so it needs this enclosing instance.
        this.result = new ResultSet();
    }

    public NXToyGameInfoResult() {
        // Code 0 with empty message texts.
        this(0, "", "");
    }

    public NXToyGameInfoResult(int code, String message) {
        this(code, message, "");
    }
}
