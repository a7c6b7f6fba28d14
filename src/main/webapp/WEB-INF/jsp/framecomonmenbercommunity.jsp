<%@ include file="common.jspf" %>
<%
	String[] community = (String[])request.getAttribute("COMMUNITY");
	boolean[] chkrows = (boolean[])request.getAttribute("CHKROWS");
	// EDITROWS が無ければ参照のみ（チェックはそのままの状態で送る）
	boolean fixed = request.getAttribute("EDITROWS") == null;
%>
<html><head><meta charset="UTF-8"><title>メンバーコミュニティの登録・変更</title></head><body>
<h2>メンバーコミュニティの登録・変更</h2>
<p><%= msg(request) %></p>
<form method="post" action="comonmenbercommunity">
<p>メンバー：<%= h(request.getAttribute("USERID")) %>　<%= h(request.getAttribute("USER_FULLNAME")) %>
<input type="hidden" name="userid" value="<%= h(request.getAttribute("USERID")) %>">
<input type="hidden" name="user_fullname" value="<%= h(request.getAttribute("USER_FULLNAME")) %>"></p>
<table border="1">
<tr><th>参加</th><th>コミュニティ</th></tr>
<% for (int i = 0; community != null && i < community.length; i++) {
	boolean checked = chkrows != null && chkrows[i]; %>
<tr><td><input type="checkbox" name="chkrows" value="<%= i %>"<%= checked ? " checked" : "" %><%= fixed ? " disabled" : "" %>>
<% if (fixed && checked) { %><input type="hidden" name="chkrows" value="<%= i %>"><% } %></td>
<td><%= h(community[i]) %><input type="hidden" name="community" value="<%= h(community[i]) %>"></td></tr>
<% } %>
</table>
<input type="submit" name="execute" value="登録"<%= upd(request) %>>
<input type="submit" name="menu" value="戻る">
</form>
</body></html>
