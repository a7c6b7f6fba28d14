<%@ include file="common.jspf" %>
<%
	// メニューから直接開かれるので、このセッションが更新モードかを自分で調べる
	HttpSession s = request.getSession(false);
	String disabled = s != null && s.getId().equals(application.getAttribute("UPDATEMODE")) ? "" : " disabled";
%>
<html><head><meta charset="UTF-8"><title>ダウンロード配布ファイル作成</title></head><body>
<h2>ダウンロード配布ファイル作成</h2>
<p><%= msg(request) %></p>
<form method="post" action="admindistributionmake">
<input type="hidden" name="lastversion" value="<%= h(request.getAttribute("LASTVERSION")) %>">
<table>
<tr><td>バージョン</td><td><input type="text" name="version" value="<%= h(request.getAttribute("VERSION")) %>"></td></tr>
<tr><td>タイトル</td><td><input type="text" name="title" size="40" value="<%= h(request.getAttribute("TITLE")) %>"></td></tr>
<tr><td>概要</td><td><textarea name="detail" rows="5" cols="60"><%= h(request.getAttribute("DETAIL")) %></textarea></td></tr>
</table>
<input type="submit" name="execute" value="作成"<%= disabled %>>
<input type="submit" name="menu" value="戻る">
</form>
</body></html>
