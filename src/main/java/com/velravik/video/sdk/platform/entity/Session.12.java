package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.Currency;
import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.constant.SecurityType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeviceGetUpdateCloudInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudAddRequest;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudListRequest;
import com.velravik.video.sdk.platform.request.DeviceRenewCloudServicesRequest;
import com.velravik.video.sdk.platform.request.FamilyAddRequest;
import com.velravik.video.sdk.platform.request.GetCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetCurrentCountryCodesRequest;
import com.velravik.video.sdk.platform.request.GetSwapPriceRequest;
import com.velravik.video.sdk.platform.request.SecurityGetRequest;
import com.velravik.video.sdk.platform.request.SecuritySetRequest;
import com.velravik.video.sdk.platform.response.DeviceGetUpdateCloudInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudAddResponse;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudListResponse;
import com.velravik.video.sdk.platform.response.DeviceRenewCloudServicesResponse;
import com.velravik.video.sdk.platform.response.GetCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetCurrentCountryCodesResponse;
import com.velravik.video.sdk.platform.response.GetSwapPriceResponse;
import com.velravik.video.sdk.platform.response.SecurityGetResponse;
import com.velravik.video.sdk.platform.result.CreateCloudServiceOrderResult;
import com.velravik.video.sdk.platform.result.CreateFamilyResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceConversionPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceCurrentOrderResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceRenewPriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceUpdatePriceResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetSecurityResult;
import com.velravik.video.sdk.platform.result.SetSecurityResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for the video-cloud billing, country-code, security and family calls. Every call returns
 * false when a parameter or login check fails, after telling the handler through onOtherFailure.
 * It returns true once the request is queued, so true means only "sent", not "succeeded".
 */
public class Session {

	/**
	 * Country-code, security and family requests go to SERVER. Cloud-service orders and prices go
	 * to SERVER_PAY, so moving a call between the two changes which backend receives it.
	 */
	static String SERVER = Session.SERVER_PATH;
	private static String SERVER_PAY = "https://cloud-service.example:8083/apiv3/video_cloud_service";

	public boolean getCloudServiceCurrentOrder(final int cmdId, final DeviceChannel channel,
			final PlatformResultHandler handler) {
		// Argument checks run before the login check. Bad arguments are therefore reported as
		// ParameterException even when the session is also logged out.
		if (channel==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceCurrentOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		// The list request takes a list of channels, so the single channel is wrapped in a
		// one-element list.
		List<DeviceChannel> channels=new ArrayList<>();
		channels.add(channel);
		
		final Request request = new Request(SERVER_PAY);
		// The two 0L values and the two 1 values are passed through unchanged. Only the first
		// returned order is used below, so at most one is expected.
		request.setHttpBody(new JsonBody(new DeviceOrderCloudListRequest(cmdId, channels, 0L, 0L, 1, 1)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				// A non-zero code is a server-side refusal. It goes to catchSessionErrorState
				// first so the session state can react before the handler sees the failure.
				if (object.code == 0) {
					if (handler != null) {
						// The body is parsed only when a handler exists. Without a handler a
						// successful reply is dropped unread.
						List<DeviceOrderCloudListResponse> responses = object
								.getBodyAsList(DeviceOrderCloudListResponse.class);

						List<HistoryCloudOrder> orders = new ArrayList<>();
						for (DeviceOrderCloudListResponse response : responses) {
							HistoryCloudOrder order = new HistoryCloudOrder();
							order.orderId=response.order_id;
							order.deviceId=response.device_id;
							order.channel=response.chan_no;
							order.cloudService=new CloudService(response.service_id, response.service_name);
							order.serviceTime=response.time_len;
							order.price=new Price(response.total_fee, Currency.getCurrency(response.currency));
							order.payment=PaymentMethod.getPaymentMethod(response.payment_methods);
							order.paymentState=PaymentState.getPaymentType(response.state);
							order.startTime=response.start_time;
							order.expireTime=response.expire_time;
							orders.add(order);
						}
						
						// An empty list is still a success, with a null order. Callers must treat
						// null as "no current order" rather than as an error.
						if (orders.size() == 0) {
							handler.onSuccess(new GetCloudServiceCurrentOrderResult(cmdId, null));
						} else {
							handler.onSuccess(new GetCloudServiceCurrentOrderResult(cmdId, orders.get(0)));
						}
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceCurrentOrderResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				// Transport failures, as opposed to non-zero codes, all go through
				// handlePortsUnreachException. It receives the request and this handler, so it can
				// act on the same request again.
				handlePortsUnreachException(request, new GetCloudServiceCurrentOrderResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean getCloudServiceUpdatePrice(final int cmdId, HistoryCloudOrder order, CloudService service,
			final Country country, final PlatformResultHandler handler) {
		// The service may be null and falls back to the order's own service. The order and country
		// are required.
		if (order==null||country==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceUpdatePriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		// This keeps the upgrade quote on the order's current service when no target service is
		// given.
		if (service == null) {
			service=order.getCloudService();
		}
		
		final Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceGetUpdateCloudInfoRequest(cmdId, order, service,country)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						DeviceGetUpdateCloudInfoResponse response = object.getBody(DeviceGetUpdateCloudInfoResponse.class);
						Price price=new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceUpdatePriceResult(cmdId, price));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceUpdatePriceResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCloudServiceUpdatePriceResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean getCloudServiceRenewPrice(final int cmdId, HistoryCloudOrder order, int renewCount, Country country,
			final PlatformResultHandler handler) {
		// A renewCount of zero or less is rejected locally and never reaches the server.
		if (order==null||renewCount<=0||country==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceRenewPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceRenewPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		final Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceRenewCloudServicesRequest(cmdId, order,renewCount,country)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						DeviceRenewCloudServicesResponse response=object.getBody(DeviceRenewCloudServicesResponse.class);
						Price price=new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceRenewPriceResult(cmdId,price));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceRenewPriceResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCloudServiceRenewPriceResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean createCloudServiceOrder(final int cmdId, DeviceChannel channel, HistoryCloudOrder order,
			CloudService service, int serviceTime, Country country, final PlatformResultHandler handler) {
		// A serviceTime of 0 passes this check, because only negative values are refused. The
		// order may be null; it is passed on to the request as is.
		if (channel==null||service==null||serviceTime<0||country==null) {
			if (handler != null) {
				handler.onOtherFailure(new CreateCloudServiceOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new CreateCloudServiceOrderResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		final Request request = new Request(SERVER_PAY);
		request.setHttpBody(new JsonBody(new DeviceOrderCloudAddRequest(cmdId, channel, order, service, serviceTime, country)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						DeviceOrderCloudAddResponse response = object.getBody(DeviceOrderCloudAddResponse.class);
						
						// Each field of the server's payment response is copied one-to-one into
						// PaymentInfo, which is handed to the handler for the payment step. For
						// example, it_b_pay becomes the pay timeout.
						PaymentInfo info=new PaymentInfo();
						info.setPartner(response.partner);
						info.setOrderId(response.order_id);
						info.setSubject(response.subject);
						info.setSellerId(response.seller_id);
						info.setTotalFee(response.total_fee);
						info.setDetails(response.details);
						info.setPayTimeout(response.it_b_pay);
						info.setShowUrl(response.show_url);
						info.setNotifyUrl(response.notify_url);
						info.setExterToken(response.exter_token);
						
						handler.onSuccess(new CreateCloudServiceOrderResult(cmdId, info));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new CreateCloudServiceOrderResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new CreateCloudServiceOrderResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean getCloudServiceConversionPrice(final int cmdId, Price price, final Currency currency,
			final PlatformResultHandler handler) {
		if (price==null||currency==null) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceConversionPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetCloudServiceConversionPriceResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		// Same currency: no conversion needed
		if (price.getCurrency()==currency) {
			if (handler != null) {
				handler.onSuccess(new GetCloudServiceConversionPriceResult(cmdId,price));
			}
			return true;
		}

		final Request request = new Request(SERVER_PAY);
		// The amount is sent as a double, so a money value with more precision than a double can
		// hold is rounded in the request.
		request.setHttpBody(new JsonBody(new GetSwapPriceRequest(cmdId, price.getMoney().doubleValue(), price.getCurrency().getName(), currency.getName())));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						GetSwapPriceResponse response=object.getBody(GetSwapPriceResponse.class);
						
						Price price=new Price(response.total_fee, Currency.getCurrency(response.currency));
						handler.onSuccess(new GetCloudServiceConversionPriceResult(cmdId, price));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetCloudServiceConversionPriceResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCloudServiceConversionPriceResult(cmdId), handler, this, httpException);
			}
		});
		return true;
		
	}

	/**
	 * This is static and has no login check, so country codes can be fetched before signing in. A
	 * page index or size of 0 is accepted; only negative values are rejected.
	 */
	public static boolean getCountryCodes(final int cmdId,int pageIndex, int pageSize, final PlatformResultHandler handler) {
		if (pageIndex<0||pageSize<0) {
			if (handler != null) {
				handler.onOtherFailure(new GetCountryCodesResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}

		final Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCountryCodesRequest(cmdId, pageIndex, pageSize)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						List<GetCountryCodesResponse> responses = object.getBodyAsList(GetCountryCodesResponse.class);
						List<CountryCode> codes = new ArrayList<>();
						for (GetCountryCodesResponse response : responses) {
							// An is_check value of 1 marks the entry as checked. Any other value,
							// including 2, counts as false.
							codes.add(new CountryCode(response.country_code, response.phone_code, response.phone_code_lan, response.is_check == 1 ? true : false));
							
							// Remember the country the server marks as current
							if (response.is_check == 1) {
								Context context = Velravik.getContext();
								// The "Velravik_Session" file and its "country" key are shared with
								// getCurrentCountryCodes. Renaming either one here splits what the
								// two methods store.
								SharedPreferences sp= context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
								Editor edit = sp.edit();
								edit.putString("country", response.country_code);
								// commit() writes synchronously on the callback thread and returns
								// a result that is ignored here.
								edit.commit();
							}
							
						}
						handler.onSuccess(new GetCountryCodesResult(cmdId, codes));
					}
				} else {
					// Unlike the session-bound calls, this does not call catchSessionErrorState,
					// because these static calls do not depend on a login.
					if (handler != null)
						handler.onCommandExecFailure(new GetCountryCodesResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCountryCodesResult(cmdId), handler, this, httpException);
			}
		});
		return true;
		
	}

	/**
	 * This takes no parameters to validate and needs no login, so once queued it always returns
	 * true.
	 */
	public static boolean getCurrentCountryCodes(final int cmdId, final PlatformResultHandler handler) {

		final Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetCurrentCountryCodesRequest(cmdId)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						List<GetCurrentCountryCodesResponse> responses = object.getBodyAsList(GetCurrentCountryCodesResponse.class);
						// The code stays null when the server returns an empty list. The handler
						// then receives a success holding a null CountryCode.
						CountryCode code = null;
						// Only the first entry is used
						for (GetCurrentCountryCodesResponse response : responses) {
							// Here the stored country is the first entry, and it is always marked
							// as the current one by passing true, whatever the server flags.
							code = new CountryCode(response.country_code, response.phone_code, response.phone_code_lan, true);
							Context context = Velravik.getContext();
							SharedPreferences sp= context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("country", response.country_code);
							edit.commit();
							break;
						}
						handler.onSuccess(new GetCurrentCountryCodesResult(cmdId, code));
					}
				} else {
					if (handler != null)
						handler.onCommandExecFailure(new GetCurrentCountryCodesResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetCurrentCountryCodesResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean getSecurity(final int cmdId, final PlatformResultHandler handler) {
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetSecurityResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SecurityGetRequest(cmdId)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					// responses.get(0) has no empty-list guard, so a successful reply with an
					// empty body throws here.
					List<SecurityGetResponse> responses = object.getBodyAsList(SecurityGetResponse.class); 
					// The body is parsed before the handler check, unlike the other calls, so this
					// parse runs even without a handler.
					SecurityGetResponse response = responses.get(0);
					if (handler != null) {
						handler.onSuccess(new GetSecurityResult(cmdId, SecurityType.getSecurityType(response.security_type), response.security_body));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new GetSecurityResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new GetSecurityResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean setSecurity(final int cmdId, SecurityType securityType, String securityBody, 
			final PlatformResultHandler handler) {
		// The body may be an empty string; only null is rejected.
		if (securityType == null || securityBody == null) {
			if (handler != null) {
				handler.onOtherFailure(new SetSecurityResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}
		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new SetSecurityResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}
		
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SecuritySetRequest(cmdId, securityType, securityBody)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SetSecurityResult(cmdId));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null)
						handler.onCommandExecFailure(new SetSecurityResult(cmdId), object.code);
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new SetSecurityResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}

	public boolean createFamily(final int cmdId, String familyName, final PlatformResultHandler handler) {
		// TextUtils.isEmpty rejects both null and "". A name made of spaces only still passes.
		if (TextUtils.isEmpty(familyName)) {
			if (handler != null) {
				handler.onOtherFailure(new CreateFamilyResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.ParameterException));
			}
			return false;
		}

		if (!this.isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new CreateFamilyResult(cmdId),
						new HttpClientException(HttpClientException.ClientException.LoginStatusError));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new FamilyAddRequest(cmdId, familyName)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse object, Response httpResponse) {
				if (object.code == 0) {
					if (handler != null) {
						handler.onSuccess(new CreateFamilyResult(cmdId));
					}
				} else {
					catchSessionErrorState(object.code);
					if (handler != null) {
						handler.onCommandExecFailure(new CreateFamilyResult(cmdId), object.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException httpException, Response httpResponse) {
				handlePortsUnreachException(request, new CreateFamilyResult(cmdId), handler, this, httpException);
			}
		});
		return true;
	}
}
