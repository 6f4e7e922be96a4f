/*
 * Holds a process-wide singleton that opens account dialogs: the base plate, account info,
 * unregister, terms list and game info. In the main path, showPlate asks the server for a group's
 * plate items. checkPlateItems then drops the deletion items that the session's login type and the
 * service settings do not allow. It may also ask for the kakao_account connection status and
 * remove that item. The filtered plate and the caller's parameters go to NXPBasePlateDialog as
 * JSON. Dialog actions are forwarded to the NPPlateListener, except "community", which opens the
 * community screen and reports its outcome as PlateButtonClick or PlateClosed.
 */
package kr.co.callalin.npaccount.plate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.callalin.npaccount.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.ArrayList;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest;
import kr.co.callalin.npaccount.plate.request.NXToyGetPlateRequest;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXToyPlateManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile NXToyPlateManager instance = null;

	private NXToyPlateManager() {

	}

	/**
	 * Clearing the instance when finalize runs makes the next getInstance call build a fresh
	 * manager.
	 */
	private static final NXPFinalizer finalizer = new NXPFinalizer() {
		@Override
		public void finalize() {
			instance = null;
		}
	};

	public static NXToyPlateManager getInstance() {
		if(instance == null) {
			synchronized (NXToyPlateManager.class) {
				if(instance == null) {
					instance = new NXToyPlateManager();
				}
			}
		}

		return instance;
	}



	/**
	 * Deletion items are offered only to main-provider login types. Any other session type gets
	 * false whatever the service allows. This needs a non-null current session.
	 */
	private boolean shouldDisplayGlobalAccountDeletionRecipe() {
		if (!NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType())) {
			return false;
		}

		return NXPService.getInstance().canDeleteGlobalAccount();
	}

	private boolean shouldDisplayKRPCAccountDeletionRecipe() {
		if (!NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType())) {
			return false;
		}

		return NXPService.getInstance().canDeleteKRPCAccount();
	}

	@Deprecated
	public void showGameInfo(final Activity activity)
	{
		NXToyGetGameInfoRequest request = new NXToyGetGameInfoRequest();

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(final NXToyResult result) {
				// On success the result is cast to NXToyGameInfoResult, so this request's success
				// result must be of that type.
				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode())
				{
					NXToyGameInfoResult gameInfoResult = (NXToyGameInfoResult)result;
					final NXToyGameInfoResult.ResultSet resultSet = gameInfoResult.result;

					// The result set is turned back into JSON because the dialog takes its data as
					// a string.
					Gson gson = new Gson();
					String jsonData = gson.toJson(resultSet);

					final NPGameInfoDialog npGameInfoDialog = NPGameInfoDialog.newInstance(activity, jsonData);
					npGameInfoDialog.showDialog(activity, "NPGameInfoDialog");
				}
				else
				{
					ToyLog.e("failed GetGameInfo. result:"+result.toString());


					// The alert is built inside runOnUiThread, so it is created on the activity's
					// UI thread whichever thread delivers the callback.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							NXToyLocaleManager localeMgr = NXToyLocaleManager.getInstance();
							NXPAlertDialog.Builder alertBuilder = new NXPAlertDialog.Builder(activity);
							alertBuilder.setMessage(result.errorText);
							alertBuilder.setPositiveButton(localeMgr.getString(R.string.confirm),null);

							alertBuilder.create().show();
						}
					});
				}
			}
		});
	}

	public void showKakaoAccountSettings(Activity activity){
		NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, null);
	}

	public void showMyAccount(final Activity activity, final String plateTitle) {
		NXToySessionManager sessionMgr = NXToySessionManager.getInstance();
		NXToySession session = sessionMgr.getSession();
		// A session that is not logged in returns here without showing anything and without
		// notifying anyone.
		if(session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
			return;
		}

		session = sessionMgr.getSession();
		NPUserInfoDialog userInfoDialog = NPUserInfoDialog.newInstance(
				activity,
				plateTitle,
				session.getType(),
				session.getDisplayName(),
				session.getNpaCode()
		);

		userInfoDialog.showDialog(activity, "NPUserInfoDialog");
	}

	public void showNexonUnregister(final Activity activity, final String plateTitle, final NPListener resultListener) {
		NXToySession session = NXToySessionManager.getInstance().getSession();

		NXPNexonUnregisterDialog nexonUnregisterDialog = NXPNexonUnregisterDialog.newInstance(
				activity,
				plateTitle,
				session.getType(),
				session.getMaskedEmailId()
		);

		// Wrapping the listener allows resultListener to be null; the dialog's result is simply
		// dropped in that case.
		nexonUnregisterDialog.setResultListener(result -> {
			if (null != resultListener) {
				resultListener.onResult(result);
			}
		});

		nexonUnregisterDialog.showDialog(activity, "NPUserInfoDialog");
	}

	/**
	 * Each getPlateInfo call ends in exactly one of these callbacks. onFail is used only when the
	 * plate request itself fails; the later filtering always ends in onSuccess.
	 */
	interface NXPGetPlateListener {
		void onFail(String errorText, int errorCode);
		void onSuccess(NXToyBasePlate basePlate);
	}

	/**
	 * Rebuilds basePlate.items without the deletion items the session may not use. It remembers
	 * where kakao_account ended up, and only when that item survives does it wait for an
	 * asynchronous connection check before calling onSuccess.
	 */
	private void checkPlateItems(Context context, NXToyBasePlate basePlate, NXPGetPlateListener getPlateListener) {
		if (basePlate.items == null || basePlate.items.isEmpty()) {
			getPlateListener.onSuccess(basePlate);
			return;
		}

		ArrayList<NXToyPlateInfo> displayItems = new ArrayList<>();
		// -1 means the filtered list has no kakao_account item, so no connection check is needed.
		int kakaoItemIndex = -1;
		// index of the next item in displayItems
		int displayIndex = 0;

		for (NXToyPlateInfo plateInfo : basePlate.items) {
			if ("account_withdrawal".equalsIgnoreCase(plateInfo.code)) {
				if (!shouldDisplayKRPCAccountDeletionRecipe()) {
					continue;
				}
			} else if ("account_withdrawal_global".equalsIgnoreCase(plateInfo.code)) {
				if (!shouldDisplayGlobalAccountDeletionRecipe()) {
					continue;
				}
			} else if ("kakao_account".equalsIgnoreCase(plateInfo.code)) {
				// The position is taken in displayItems, not the server list, because skipped
				// items shift it. For example, with [account_withdrawal, kakao_account] and
				// withdrawal hidden, the index recorded is 0, not 1.
				kakaoItemIndex = displayIndex;
			}

			displayItems.add(plateInfo);
			displayIndex++;
		}

		// The filtered list replaces the original before the connection check, so the later remove
		// by index works on the same list the index was measured in.
		basePlate.items = displayItems;

		if (kakaoItemIndex < 0) {
			getPlateListener.onSuccess(basePlate);
			return;
		}

		int finalKakaoIndex = kakaoItemIndex;
		NXPKakaoSocialManager.getInstance().getConnectionStatus(
				context,
				(NXPKakaoConnectionStatusResult result) -> {
					// The item stays only when the check succeeds and reports a connection. A
					// failed check removes the item but still calls onSuccess, so it never fails
					// the plate.
					if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || !result.result.isConnected) {
						basePlate.items.remove(finalKakaoIndex);
					}
					getPlateListener.onSuccess(basePlate);
				}
		);
	}

	/**
	 * Copies the group, items and title into a new NXToyBasePlate, then hands it to
	 * checkPlateItems for filtering.
	 */
	private void getPlateInfo(Context context,final int group,final NXPGetPlateListener getPlateListener)
	{
		NXToyGetPlateRequest request = new NXToyGetPlateRequest(group);

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(final NXToyResult result) {

				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode())
				{
					NXToyPlateInfoResult plateInfoResult = (NXToyPlateInfoResult)result;
					NXToyPlateInfoResult.ResultSet resultSet = plateInfoResult.result;

					NXToyBasePlate basePlate = new NXToyBasePlate();
					basePlate.group = group;
					basePlate.items = resultSet.items;
					basePlate.title = resultSet.title;

					checkPlateItems(context, basePlate, getPlateListener);
				}
				else
				{
					ToyLog.e("failed GetPlate. result:"+result.toString());
					getPlateListener.onFail(result.errorText, result.errorCode);
				}
			}
		});


	}

	public void showPlate(final Activity activity, final int group, Map<String, Object> parameters, final NPPlateListener listener)
	{
		ToyLog.dd("plate parameter:"+parameters);

		String stringBuilder = "showPlate, group:" + group;

		// Logs an integration-test marker carrying the requested group.
		ToyLog.it(NXToyIntegrationTestCode.ShowBasePlate, stringBuilder);

		final NXPBasePlateDialog.NXPPlateViewActionListener plateViewActionListener = new NXPBasePlateDialog.NXPPlateViewActionListener() {
			@Override
			public void onResult(String action, NXToyResult result) {
				// Only "community" is handled here. Every other action goes to the listener with
				// the dialog's own result, and when listener is null that result is dropped.
				if ("community".equals(action)) {
					NXPCommunityManager.getInstance().showCommunity(
							activity,
							getCommunityMeta(result),
							new NPBannerClickListener() {
								@Override
								public void onClickBanner(String result) {
									// A banner click is reported as a PlateButtonClick result with
									// error code 0 and the banner's string as its result.
									NXToyPlateActionPerformedResult toyResult = new NXToyPlateActionPerformedResult(0, "", "");
									toyResult.requestTag = NXToyRequestTag.PlateButtonClick.getValue();
									toyResult.result = result;
									if (null != listener) {
										listener.onActionPerformedResult(toyResult);
									}
								}
							},
							new NPCloseListener() {
								@Override
								public void onClose(NXToyCloseResult result) {
									if (null != listener) {
										NXToyResult toyResult = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
										toyResult.requestTag = NXToyRequestTag.PlateClosed.getValue();
										listener.onActionPerformedResult(toyResult);
									}
								}
							},
							new NPListener() {
								@Override
								public void onResult(NXToyResult result) {
									// A restricted country reports PlateClosed at once with no
									// popup. Other errors show a popup and report PlateClosed only
									// when its button is clicked: COMMUNITY_INVALID_PARAMETER
									// shows the coming-soon popup, and any other code shows the
									// unavailable popup.
									if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
										if (null != listener) {
											NXToyResult toyResult = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
											toyResult.requestTag = NXToyRequestTag.PlateClosed.getValue();
											listener.onActionPerformedResult(toyResult);
										}
									} else {
										View.OnClickListener onClickListener = new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (null != listener) {
													NXToyResult toyResult = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
													toyResult.requestTag = NXToyRequestTag.PlateClosed.getValue();
													listener.onActionPerformedResult(toyResult);
												}
											}
										};

										if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
											NXPCommunityManager.showComingSoonPopup(activity, onClickListener);
										} else {
											NXPCommunityManager.showUnavailablePopup(activity, onClickListener);
										}
									}
								}
							}
					);
				} else if (null != listener) {
					listener.onActionPerformedResult(result);
				}
			}

			// Community meta exists only on NXToyPlateActionPerformedResult, whose result string
			// is parsed as a JSON object of string values; any other result type gives null meta.
			private Map<String, String> getCommunityMeta(NXToyResult result) {
				if (!(result instanceof NXToyPlateActionPerformedResult)) {
					return null;
				}

				return (Map<String, String>) NXJsonUtil.fromObject(
						((NXToyPlateActionPerformedResult) result).result,
						new TypeToken<Map<String, String>>() {
						}.getType()
				);
			}
		};

		getPlateInfo(activity, group, new NXPGetPlateListener() {
			@Override
			public void onFail(final String errorText, final int errorCode) {

				// The failure alert shows the server's error text. Its confirm button reports
				// PlateClosed carrying the original error code and text, so the listener sees the
				// failure as a close with that error.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						NXToyLocaleManager localeMgr = NXToyLocaleManager.getInstance(activity);
						NXPAlertDialog.Builder alertBuilder = new NXPAlertDialog.Builder(activity);
						alertBuilder.setMessage(errorText);
						alertBuilder.setPositiveButton(localeMgr.getString(R.string.confirm), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (null != listener) {
									NXToyResult result = new NXToyResult(
											errorCode,
											errorText,
											"",
											NXToyRequestTag.PlateClosed.value
									);
									listener.onActionPerformedResult(result);
								}
							}
						});

						alertBuilder.create().show();
					}
				});
			}

			@Override
			public void onSuccess(NXToyBasePlate basePlate) {
				// Both the plate and the caller's parameters reach the dialog as JSON strings, not
				// objects.
				String jsonData = NXJsonUtil.toJsonString(basePlate);
				String jsonParameter = NXJsonUtil.toJsonString(parameters);

				NXPBasePlateDialog dialogPlate = NXPBasePlateDialog.newInstance(activity, jsonData, jsonParameter);
				dialogPlate.setPlateListener(plateViewActionListener);
				dialogPlate.showDialog(activity, "NXPBasePlateDialog");
			}
		});
	}


	public void showTermsList(final Activity activity,final String title) {

		// The terms list is always requested with the fixed argument "baseplate", whatever title
		// is passed in.
		NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("baseplate");

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(final NXToyResult result) {
				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode())
				{
					NXToyTermsListResult termsResult = (NXToyTermsListResult)result;
					NXToyTermsListResult.ResultSet resultSet = termsResult.result;

					NPTermsListDialog termsListDialog = NPTermsListDialog.newInstance(activity,title);
					// The title argument only labels the dialog; the terms themselves come from
					// the server's result set.
					termsListDialog.setTermsList(resultSet.terms);
					termsListDialog.showDialog(activity,"NPTermsListDialog");

				}
				else
				{
					ToyLog.e("failed GetTermsList. result:"+result.toString());

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// This path fetches the locale manager with the activity, unlike the
							// deprecated showGameInfo, which uses the argument-less getInstance.
							NXToyLocaleManager localeMgr = NXToyLocaleManager.getInstance(activity);
							NXPAlertDialog.Builder alertBuilder = new NXPAlertDialog.Builder(activity);
							alertBuilder.setMessage(result.errorText);
							alertBuilder.setPositiveButton(localeMgr.getString(R.string.confirm), null);

							alertBuilder.create().show();
						}
					});
				}
			}
		});
	}

	/**
	 * Unlike the deprecated overload, this makes no server call. The dialog is built from the
	 * plate item's own title, with its meta serialized to JSON.
	 */
	public void showGameInfo(Activity activity, final NXToyPlateInfo plateInfo) {
		final NXPGameInfoDialog gameInfoDialog = NXPGameInfoDialog.newInstance(
				activity,
				plateInfo.title,
				NXJsonUtil.toJsonString(plateInfo.meta)
		);
		gameInfoDialog.showDialog(activity, "NXPGameInfoDialog");
	}
}
