<%@ include file="common.jspf" %>
<%
	String[] userid = (String[])request.getAttribute("USERID");
	String[] user_fullname = (String[])request.getAttribute("USER_FULLNAME");
	String[] node = (String[])request.getAttribute("NODE");
	boolean[] chkrows = (boolean[])request.getAttribute("CHKROWS");
	boolean[] editrows = (boolean[])request.getAttribute("EDITROWS");
%>
<html><head><meta charset="UTF-8"><title>コミュニティメンバーの登録・変更</title></head><body>
<h2>コミュニティメンバーの登録・変更</h2>
<p><%= msg(request) %></p>
<form method="post" action="comoncommunitymenber">
<p>コミュニティ：<%= h(request.getAttribute("COMMUNITY")) %>
<input type="hidden" name="community" value="<%= h(request.getAttribute("COMMUNITY")) %>"></p>
<table border="1">
<tr><th>参加</th><th>ユーザーＩＤ</th><th>氏名</th><th>ノード</th></tr>
<% for (int i = 0; userid != null && i < userid.length; i++) {
	boolean checked = i == 0 || (chkrows != null && chkrows[i]);
	// 行0（コミュニティメンバー）と編集できない行は変更できず、そのままの状態で送る
	boolean fixed = i == 0 || (editrows != null && !editrows[i]); %>
<tr><td><input type="checkbox" name="chkrows" value="<%= i %>"<%= checked ? " checked" : "" %><%= fixed ? " disabled" : "" %>>
<% if (fixed && checked) { %><input type="hidden" name="chkrows" value="<%= i %>"><% } %></td>
<td><%= h(userid[i]) %><input type="hidden" name="userid" value="<%= h(userid[i]) %>"></td>
<td><%= h(user_fullname[i]) %><input type="hidden" name="user_fullname" value="<%= h(user_fullname[i]) %>"></td>
<td><%= h(node[i]) %><input type="hidden" name="node" value="<%= h(node[i]) %>"></td></tr>
<% } %>
</table>
<input type="submit" name="execute" value="登録"<%= upd(request) %>>
<input type="submit" name="menu" value="戻る">
</form>
</body></html>
