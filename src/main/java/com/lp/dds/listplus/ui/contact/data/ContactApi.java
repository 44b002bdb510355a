/*
 * Sends two contact-team requests to the server: creating a team and moving a person between
 * teams. Each method builds an HttpRequest for its fixed endpoint, adds the current account id as
 * proxyUserToken along with its own parameters, executes it, and leaves the result to the caller's
 * ResultCallback2.
 */
package com.lp.dds.listplus.ui.contact.data;

import android.content.Context;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;

public class ContactApi {
	
	private static final String RESOURCE_ADD_TEAM = "http://services.contacts-api.example/tc/userContactService/addTeam";
	
	private static final String RESOURCE_MOVE_CONTACT = "http://services.contacts-api.example/tc/userContactService/moveContact";
	
	
	private Context context;

	public ContactApi(Context context) {

		this.context = context;
	}

	public void addTeam(ResultCallback2 responseCallback, String teamName) {
		HttpRequest request = new HttpRequest(RESOURCE_ADD_TEAM, responseCallback);
		// Only the team name is URL-encoded here; moveContact passes its team ids and person as
		// given.
		request.addParam("teamName", UrlEncoder.encode(teamName));
		request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		request.execute();
	}
	
	public void moveContact(ResultCallback2 responseCallback, String fromTeam, String toTeam, String person) {
		HttpRequest request = new HttpRequest(RESOURCE_MOVE_CONTACT, responseCallback);
		request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		request.addParam("fromTeamId", fromTeam);
		request.addParam("toTeamId", toTeam);
		request.addParam("person", person);
		request.execute();
	}
}
