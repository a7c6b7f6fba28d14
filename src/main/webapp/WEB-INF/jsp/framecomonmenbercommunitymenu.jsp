<%@ include file="common.jspf" %>
<%
	String[] userid = (String[])request.getAttribute("USERID");
	String[] user_fullname = (String[])request.getAttribute("USER_FULLNAME");
%>
<html><head><meta charset="UTF-8"><title>メンバーコミュニティの参照</title></head><body>
<h2>メンバーコミュニティの参照</h2>
<p><%= msg(request) %></p>
<table border="1">
<tr><th>ユーザーＩＤ</th><th>氏名</th><th></th></tr>
<% for (int i = 0; userid != null && i < userid.length; i++) { %>
<tr><td><%= h(userid[i]) %></td><td><%= h(user_fullname[i]) %></td><td><form method="post" action="comonmenbercommunity">
<input type="hidden" name="userid" value="<%= h(userid[i]) %>"><input type="hidden" name="user_fullname" value="<%= h(user_fullname[i]) %>">
<input type="submit" name="select" value="選択"></form></td></tr>
<% } %>
</table>
<p><a href="<%= menu(request) %>">メニューへ</a></p>
</body></html>
